/*
 * Runnable that starts the update check for MainActivity by sending CheckUpdateService an intent
 * that carries the update file URL and asks for no tips.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import com.evmetec.vtools.ui.MainActivity;
import com.zhaisoft.lib.updater.CheckUpdateService;

import com.zhaisoft.lib.updater.UpdateHelper;
import app.ui.api.ApiClient;

public class StartUpdateTask implements Runnable {
    private final MainActivity activity;

    public StartUpdateTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Fetch the updater instance; the check itself runs in CheckUpdateService
        UpdateHelper.getInstance();
        final Context context = this.activity;
        final Intent intent = new Intent(context, CheckUpdateService.class);
        // False asks the service to check without showing its own tip messages.
        intent.putExtra("needTips", false);
        // URL built from the API client's base URL, so it follows whichever server that returns.
        intent.putExtra("url", ApiClient.baseUrl() + "water/api/app_update/wechat-tool/update.txt");
        // Started as a service, so the check runs outside this runnable.
        context.startService(intent);
    }
}
