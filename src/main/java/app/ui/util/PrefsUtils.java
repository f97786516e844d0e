/*
 * The static put and get go through BaseApplication.prefs, so they work only after
 * BaseApplication.onCreate has set it.
 */
package app.ui.util;

import android.content.SharedPreferences;

import com.evmetec.vtools.base.BaseApplication;

/**
 * The app's settings store (BaseApplication.prefs). Missing keys read as "".
 */
public class PrefsUtils {
    public final SharedPreferences preferences;

    public PrefsUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background, but get sees the new value at once.
        BaseApplication.prefs.preferences.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return BaseApplication.prefs.preferences.getString(key, "");
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
