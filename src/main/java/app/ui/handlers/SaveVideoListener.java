/*
 * Permission-granted action for saving in VideoPlayActivity: it locks the save button, shows a
 * loading overlay and hands the download to a SaveFileTask on the shared executor, which later
 * restores the button.
 */
package app.ui.handlers;

import android.view.View;

import com.evmetec.vtools.ui.VideoPlayActivity;

import app.ui.util.AppThreads;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class SaveVideoListener implements Action<List<String>> {
    private final VideoPlayActivity activity;

    public SaveVideoListener(final VideoPlayActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAction(final List<String> granted) {
        VideoPlayActivity host = this.activity;
        // Path taken now so the task keeps the video selected at tap time.
        final String video = host.path;
        // Stays disabled until SaveFileTask's success runnable enables it again.
        host.tvSave.setEnabled(false);

        host.loadingTxt.setText("下载中...");
        host.rlLoadingView.setVisibility(View.VISIBLE);
        // The host serves as both the activity and the context for the scan broadcast.
        final SaveFileTask fileTask = new SaveFileTask(host, video, host);
        AppThreads.executor.execute(fileTask);
    }
}
