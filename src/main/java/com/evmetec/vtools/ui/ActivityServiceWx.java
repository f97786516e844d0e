package com.evmetec.vtools.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.view.RuntimeRationale;
import com.yanzhenjie.permission.AndPermission;

import app.ui.handlers.SaveScreenshotTask;
import app.ui.handlers.WxStoragePermissionCallback;

/**
 * Service screen whose save control stores a screenshot of the screen once storage permission is
 * granted.
 */
public class ActivityServiceWx extends BaseActivity {

    public View rootView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_wx;
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.wx_root);
        findViewById(R.id.tv_wx_save).setOnClickListener(view ->
                AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .rationale(new RuntimeRationale())
                        .onDenied(new WxStoragePermissionCallback(this))
                        .onGranted(new SaveScreenshotTask(this))
                        .start());
    }

    /**
     * Opens the app's page in the system settings, where an always-denied permission can be turned on.
     */
    public static void onAlwaysDenied(ActivityServiceWx activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
