package tools.media.base.util;

/** FFmpeg argument arrays for the crop-box tools; the rectangle is in the input's pixels. */
public class CommandUtil {
    /**
     * Blurs the rectangle away (delogo), for a video or an image alike. delogo refuses an area that
     * touches the frame's edge, so a 1-pixel border (a copy of the edge) is added and taken off again.
     */
    public static String[] removeWatermark(String input, String output, int x, int y, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-vf", "pad=iw+2:ih+2:1:1,fillborders=1:1:1:1:smear,delogo=x="
                + (x + 1) + ":y=" + (y + 1) + ":w=" + width + ":h=" + height + ",crop=iw-2:ih-2:1:1", output};
    }

    /** Keeps only the rectangle. */
    public static String[] cropVideo(String input, String output, int x, int y, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-vf",
                "crop=" + width + ":" + height + ":" + x + ":" + y, output};
    }
}
