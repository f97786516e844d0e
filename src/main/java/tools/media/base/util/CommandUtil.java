package tools.media.base.util;

/** FFmpeg argument arrays for the crop-box tools; the rectangle is in the input's pixels. */
public class CommandUtil {
    /**
     * Blurs the rectangle away (delogo), for a video or an image alike. delogo refuses an area that
     * touches the frame's edge, so a 2-pixel border (a copy of the edge; even, as 4:2:0 video needs) is
     * added and taken off again.
     */
    public static String[] removeWatermark(String input, String output, int x, int y, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-vf", "pad=iw+4:ih+4:2:2,fillborders=2:2:2:2:smear,delogo=x="
                + (x + 2) + ":y=" + (y + 2) + ":w=" + width + ":h=" + height + ",crop=iw-4:ih-4:2:2", output};
    }

    /** Keeps only the rectangle. */
    public static String[] cropVideo(String input, String output, int x, int y, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-vf",
                "crop=" + width + ":" + height + ":" + x + ":" + y, output};
    }
}
