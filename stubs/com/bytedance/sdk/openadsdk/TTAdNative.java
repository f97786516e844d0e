// Stand-in for the Pangle ad SDK (not on Maven Central): loads a plain local splash ad, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /** Delivers the ad on the main looper; the local ad is always ready before timeoutMs. */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }
}
