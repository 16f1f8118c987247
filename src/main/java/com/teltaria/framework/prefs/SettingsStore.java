/*
 * Wraps a SharedPreferences instance with typed getters and setters. Each setter opens its own
 * editor and commits synchronously, so a value is stored when the call returns, but several writes
 * cost several commits. Getters without a default fall back to 0, false or the empty string. The
 * constructor is package-private, so instances are created inside this package.
 */
package com.teltaria.framework.prefs;

import android.content.SharedPreferences;

public class SettingsStore {
    protected SharedPreferences preferences;

    SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns the default string rather than null for a missing key, so callers such as
     * LaunchActivity can call equals on the result.
     */
    public String getString(String key) {
        return getString(key, "");
    }
}
