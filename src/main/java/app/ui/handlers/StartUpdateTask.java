package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import com.evmetec.vtools.ui.MainActivity;
import com.zhaisoft.lib.updater.CheckUpdateService;

import e.v.a.b.h_2;

public class StartUpdateTask implements Runnable {
    private final MainActivity activity;

    public StartUpdateTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Fetch the updater instance; the check itself runs in CheckUpdateService
        h_2.a();
        final Context context = this.activity;
        final Intent intent = new Intent(context, CheckUpdateService.class);
        intent.putExtra("needTips", false);
        intent.putExtra("url", "http://203.0.113.10:8888//water/api/app_update/wechat-tool/update.txt");
        context.startService(intent);
    }
}
