/*
 * Implements ThumbnailView.ThumbnailListener for a VideoEditActivity, keeping the activity passed
 * to its constructor.
 */
package app.ui.handlers;

import com.evmetec.vtools.ui.VideoEditActivity;
import com.evmetec.vtools.ui.video.ThumbnailView;

public class VideoEditThumbnailListener implements ThumbnailView.ThumbnailListener {
    private final VideoEditActivity activity;

    public VideoEditThumbnailListener(final VideoEditActivity activity) {
        this.activity = activity;
    }
}
