// Stand-in for the zhaisoft updater library (not on Maven Central): its single instance.
package com.zhaisoft.lib.updater;

public class UpdateHelper {
    private static final UpdateHelper INSTANCE = new UpdateHelper();

    // versionName of the last update offered, null until one is
    public volatile String latestVersion;

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }
}
