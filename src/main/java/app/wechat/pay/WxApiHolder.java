package app.wechat.pay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.ui.handlers.WxPayCallback;

/**
 * Holds the WeChat API and the callback of the payment in progress, shared by the app.
 */
public class WxApiHolder {
    private static WxApiHolder instance;

    public Context context;
    public IWXAPI api;
    public WxPayCallback callback;

    public static synchronized WxApiHolder getInstance(Context context) {
        if (instance == null) {
            instance = new WxApiHolder();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }
}
