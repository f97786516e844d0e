package com.evmetec.vtools.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.evmetec.vtools.R;
import com.evmetec.vtools.view.RuntimeRationale;
import com.yanzhenjie.permission.AndPermission;

import app.ui.handlers.PlaySaveDoneTask;
import app.ui.handlers.PlaySaveListener;
import app.ui.handlers.PlayStoragePermissionCallback;
import app.ui.util.AppThreads;
import app.ui.util.TempFileUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Preview screen of VideoPlayActivity whose save button asks for storage permission first and
 * then saves the file at "intent_path" into the gallery folder.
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
     * Saves the file into DCIM/qushuiyin (downloaded when it is an http address, else copied), sends
     * the media-scan broadcast for the saved copy, then reports the save, or its failure, on the
     * main thread.
     */
    public void scanMediaFile(String path, PlayActivity activity) {
        try {
            File saved;
            if (path.startsWith("http")) {
                saved = TempFileUtil.downloadVideo(path, activity.mProgressView);
            } else {
                File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/qushuiyin");
                FileUtils.copyFileToDirectory(new File(path), dir);
                saved = new File(dir, new File(path).getName());
            }
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
            AppThreads.mainHandler.post(new PlaySaveDoneTask(activity));
        } catch (IOException e) {
            e.printStackTrace();
            AppThreads.mainHandler.post(activity::saveFailed);
        }
    }

    public static void closeActivity(PlayActivity activity) {
        activity.finish();
    }
}
