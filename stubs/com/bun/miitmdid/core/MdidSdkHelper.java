// Stand-in for the MSA device-id SDK (not on Maven Central): the OAID is the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Calls the listener at once with a supplier; returns 0 (success). */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        listener.OnSupport(true, () -> {
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        });
        return 0;
    }
}
