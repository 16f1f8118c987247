/*
 * Holds one process-wide settings store over a private shared-preferences file; getSettings
 * returns null until init has run.
 */
package com.teltaria.framework.prefs;

import android.content.Context;

public class AppPreferences {
    private static SettingsStore settings;

    public static void init(Context context) {
        settings = new SettingsStore(context.getSharedPreferences("app_settings", Context.MODE_PRIVATE));
    }

    public static SettingsStore getSettings() {
        return settings;
    }
}
