/*
 * Broadcast receiver bound to one MainActivity that sends intents down one of two paths by action
 * name: matching actions report device info, and every other action switches to the "mine" tab.
 */
package app.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetec.vtools.ui.MainActivity;

public class MainActionReceiver extends BroadcastReceiver
{
    private final MainActivity activity;

    public MainActionReceiver(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A substring match, so any action whose name contains the checked text takes this branch.
        if (intent.getAction().contains("baidu")) {
            MainActivity.reportDeviceInfo(this.activity, "2");
        }
        else {
            // Simulating a click on the radio button runs the same selection logic as a user tap.
            this.activity.rbMine.performClick();
        }
    }
}
