package tools.media.base.util;

/** FFmpeg argument arrays for the crop-box tools; the rectangle is in the input's pixels. */
public class CommandUtil {
    /** Blurs the rectangle away (delogo), for a video or an image alike. */
    public static String[] removeWatermark(String input, String output, int x, int y, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-vf",
                "delogo=x=" + x + ":y=" + y + ":w=" + width + ":h=" + height, output};
    }

    /** Keeps only the rectangle. */
    public static String[] cropVideo(String input, String output, int x, int y, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-vf",
                "crop=" + width + ":" + height + ":" + x + ":" + y, output};
    }
}
