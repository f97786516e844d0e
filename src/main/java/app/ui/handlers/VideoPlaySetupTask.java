/*
 * Runnable that starts playback in VideoPlayActivity: it pins the surface to the view's current
 * size, redraws, sets the video source and starts playback.
 */
package app.ui.handlers;

import com.evmetec.vtools.ui.VideoPlayActivity;

public class VideoPlaySetupTask implements Runnable {
    private final VideoPlayActivity activity;
    private final String videoPath;

    public VideoPlaySetupTask(final VideoPlayActivity activity, final String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        // Relies on the view's measured size, so it should run after layout; before that both
        // values are zero.
        this.activity.videoView.setFixedSize(this.activity.videoView.getWidth(), this.activity.videoView.getHeight());
        this.activity.videoView.invalidate();
        // Source set before start, as playback needs it.
        this.activity.videoView.setVideoPath(this.videoPath);
        this.activity.videoView.start();
    }
}
