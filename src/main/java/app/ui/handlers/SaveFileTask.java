/*
 * Background job that downloads a video to a file, asks the media scanner to index it, then posts
 * the outcome to the main thread: a success toast with the save button re-enabled, or the
 * activity's saveFailed handler.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evmetec.vtools.ui.VideoPlayActivity;

import app.ui.util.AppThreads;
import app.ui.util.TempFileUtil;

import java.io.File;

public class SaveFileTask implements Runnable {
    private final VideoPlayActivity activity;
    /**
     * Source location handed to TempFileUtil.downloadVideo.
     */
    private final String videoPath;
    /**
     * Used only to send the scan broadcast; SaveVideoListener passes the activity itself here.
     */
    private final Context context;

    public SaveFileTask(final VideoPlayActivity activity, final String videoPath, final Context context) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Blocking download that reports progress through the activity's progress view; any
            // failure skips the rest and lands in the catch.
            final File videoFile = TempFileUtil.downloadVideo(this.videoPath, this.activity.mProgressView);
            this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoFile)));
            // Holds this worker thread, not the UI, for one second before the success message.
            Thread.sleep(1000L);
            final Runnable afterSave = new Runnable() {
                @Override
                public void run() {
                    SaveFileTask.this.activity.rlLoadingView.setVisibility(View.GONE);
                    SaveFileTask.this.activity.showToast("已保存至相册");
                    SaveFileTask.this.activity.tvSave.setEnabled(true);
                }
            };
            // View changes must happen on the main thread, so they are posted rather than run
            // here.
            AppThreads.mainHandler.post(afterSave);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Failure reporting is also posted to the main thread, because saveFailed runs in the
            // activity.
            AppThreads.mainHandler.post(this.activity::saveFailed);
        }
    }
}
