package com.evmetec.vtools.utils.net;

import android.app.Activity;

/** Result of HttpUtils.post, called on the main thread. */
public interface HttpCallback {
    void onSuccess(Activity activity, String msg);

    void onFailure(int code, String msg);
}
