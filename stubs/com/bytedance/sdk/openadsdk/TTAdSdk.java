// Stand-in for the Pangle ad SDK (not on Maven Central): entry point of a plain, offline splash ad.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
