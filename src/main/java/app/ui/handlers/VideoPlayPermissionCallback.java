/*
 * Permission-denied action for VideoPlayActivity's storage request: a permanent denial restarts
 * the activity's polling and asks the user to enable storage permission in settings, an ordinary
 * one shows a short notice.
 */
package app.ui.handlers;

import androidx.annotation.NonNull;

import com.evmetec.vtools.ui.VideoPlayActivity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class VideoPlayPermissionCallback implements Action<List<String>> {
    private final VideoPlayActivity activity;

    public VideoPlayPermissionCallback(final VideoPlayActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAction(final @NonNull List<String> permissions) {
        // True when the user chose not to be asked again, so the app cannot show the dialog again.
        if (AndPermission.hasAlwaysDeniedPermission(this.activity, permissions)) {
            // Runs before the toast on the permanent-denial path only.
            VideoPlayActivity.restartPolling(this.activity);
            this.activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！");
        }
        else {
            this.activity.showToast("此功能需要申请存储权限");
        }
        // Runs on both branches, so the activity's denial handling always follows.
        this.activity.onPermissionDenied();
    }
}
