/*
 * Runnable that ends a save in PlayActivity: hides the loading overlay, shows the saved toast and
 * re-enables the save button that PlaySaveListener disables.
 */
package app.ui.handlers;

import android.view.View;

import com.evmetec.vtools.ui.PlayActivity;

public class PlaySaveDoneTask implements Runnable {
    private final PlayActivity activity;

    public PlaySaveDoneTask(final PlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches views, so it must run on the main thread.
     */
    @Override
    public void run() {
        this.activity.rlLoadingView.setVisibility(View.GONE);
        this.activity.showToast("视频已保存本地");
        this.activity.tvSave.setEnabled(true);
    }
}
