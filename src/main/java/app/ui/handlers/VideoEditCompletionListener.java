/*
 * Media-player listener that toggles VideoEditActivity's playback state whenever a clip finishes
 * playing.
 */
package app.ui.handlers;

import android.media.MediaPlayer;

import com.evmetec.vtools.ui.VideoEditActivity;

public class VideoEditCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoEditActivity activity;

    public VideoEditCompletionListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // A static helper on the activity does the toggling, so the end of a clip goes through the
        // same logic as a manual toggle.
        VideoEditActivity.togglePlaybackOf(this.activity);
    }
}
