package com.evmetec.vtools.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evmetec.vtools.R;
import com.evmetec.vtools.view.RuntimeRationale;
import com.yanzhenjie.permission.AndPermission;

import app.ui.handlers.PlaySaveDoneTask;
import app.ui.handlers.PlaySaveListener;
import app.ui.handlers.PlayStoragePermissionCallback;
import app.ui.util.AppThreads;

import java.io.File;

/**
 * Preview screen of VideoPlayActivity whose save button asks for storage permission first and
 * then has the gallery scan the file at "intent_path".
 */
public class PlayActivity extends VideoPlayActivity {

    public String playPath;

    @Override
    public void initData() {
        super.initData();
        playPath = getIntent().getStringExtra("intent_path");
    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() != R.id.tv_save) {
            super.onViewClicked(view);
            return;
        }
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RuntimeRationale())
                .onDenied(new PlayStoragePermissionCallback(this))
                .onGranted(new PlaySaveListener(this))
                .start();
    }

    /**
     * Sends the media-scan broadcast for the file, then reports the save on the main thread.
     */
    public void scanMediaFile(String path, PlayActivity activity) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        AppThreads.mainHandler.post(new PlaySaveDoneTask(activity));
    }

    public static void closeActivity(PlayActivity activity) {
        activity.finish();
    }
}
