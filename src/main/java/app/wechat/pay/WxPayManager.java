package app.wechat.pay;

import android.app.Activity;
import android.content.Context;

/**
 * Gives the app context that WeChat payments are started with.
 */
public class WxPayManager {
    private static WxPayManager instance;

    public Context context;

    public static synchronized WxPayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WxPayManager();
        }
        instance.context = activity.getApplicationContext();
        return instance;
    }
}
