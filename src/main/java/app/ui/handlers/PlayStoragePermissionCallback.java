/*
 * Permission-denied action for PlayActivity's storage request, with two branches: permanently
 * denied closes the activity and asks the user to enable storage permission in settings, while an
 * ordinary denial only shows a short notice.
 */
package app.ui.handlers;

import androidx.annotation.NonNull;

import com.evmetec.vtools.ui.PlayActivity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PlayStoragePermissionCallback implements Action<List<String>> {
    private final PlayActivity activity;

    public PlayStoragePermissionCallback(final PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(final @NonNull List<String> permissions) {
        // True when the user chose not to be asked again, so another request would not show a
        // dialog.
        if (AndPermission.hasAlwaysDeniedPermission(this.activity, permissions)) {
            PlayActivity.closeActivity(this.activity);
            this.activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！");
        }
        else {
            this.activity.showToast("此功能需要申请存储权限");
        }
        // Runs on both branches, after the toast, so the activity's denial handling always
        // follows.
        this.activity.onPermissionDenied();
    }
}
