/*
 * Permission-granted action for saving in PlayActivity: it locks the save button, shows a loading
 * overlay, then scans the current play path on a background executor so the UI thread stays free.
 */
package app.ui.handlers;

import android.view.View;

import com.evmetec.vtools.ui.PlayActivity;

import app.ui.util.AppThreads;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class PlaySaveListener implements Action<List<String>> {
    private final PlayActivity activity;

    public PlaySaveListener(final PlayActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAction(final List<String> granted) {
        final PlayActivity host = this.activity;
        // Path read once here, so the background job uses the value current at tap time.
        final String video = host.playPath;
        // Disabled first so repeated taps cannot start several saves at once.
        host.tvSave.setEnabled(false);

        host.loadingTxt.setText("下载中...");
        host.rlLoadingView.setVisibility(View.VISIBLE);
        // The media work runs on AppThreads.executor; the host is passed as its context argument.
        AppThreads.executor.execute(() -> host.scanMediaFile(video, host));
    }
}
