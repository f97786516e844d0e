// Stand-in for the zhaisoft updater library (not on Maven Central): checks the update file and offers a newer apk.
package com.zhaisoft.lib.updater;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extras: "url" of the update file {"versionCode","versionName","url","content"}, "needTips" (toast when already current).
 */
public class CheckUpdateService extends IntentService {
    public static final String CHANNEL = "update";
    public static final int NOTIFICATION_ID = 1001;

    public CheckUpdateService() {
        super("CheckUpdateService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("url") == null) {
            return;
        }
        boolean needTips = intent.getBooleanExtra("needTips", false);
        try {
            Request request = new Request.Builder().url(intent.getStringExtra("url")).build();
            JSONObject update;
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
                update = new JSONObject(response.body().string());
            }
            int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (update.getInt("versionCode") > current) {
                offer(update.optString("versionName"), update.optString("content"), update.getString("url"));
            } else if (needTips) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show());
            }
        } catch (Exception e) {
            Log.w("CheckUpdateService", "update check failed", e);
        }
    }

    /** Posts a notification that opens the apk's address. */
    public void offer(String versionName, String content, String apkUrl) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 0, view,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("发现新版本 " + versionName)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
        UpdateHelper.getInstance().latestVersion = versionName;
    }
}
