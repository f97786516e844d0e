package com.evmetec.vtools.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import org.greenrobot.eventbus.EventBus;

import app.ui.util.PrefsUtils;

/**
 * Holds what the whole app shares: the context, the screen size, the event bus and the settings
 * store.
 */
public class BaseApplication extends Application {
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static EventBus eventBus;
    public static PrefsUtils prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        eventBus = EventBus.getDefault();
        prefs = new PrefsUtils(getSharedPreferences("vtools", MODE_PRIVATE));
    }
}
