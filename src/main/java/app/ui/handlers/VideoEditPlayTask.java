/*
 * Runnable that starts playback in VideoEditActivity: it pins the surface to the view's current
 * size, redraws, sets the video source and starts the video view.
 */
package app.ui.handlers;

import com.evmetec.vtools.ui.VideoEditActivity;

public class VideoEditPlayTask implements Runnable {
    private final VideoEditActivity activity;
    private final String videoPath;

    public VideoEditPlayTask(final VideoEditActivity activity, final String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        // Uses the view's measured width and height, so it should run after layout; before layout
        // they are zero.
        this.activity.videoView.setFixedSize(this.activity.videoView.getWidth(), this.activity.videoView.getHeight());
        this.activity.videoView.invalidate();
        // The source must be set before start, or there is nothing to play.
        this.activity.videoView.setVideoPath(this.videoPath);
        this.activity.videoView.start();
    }
}
