/*
 * Prepares the preferences store at process start, before any screen reads or stores the signed-in
 * user.
 */
package com.ralvalor.anchortool;

import android.app.Application;

import com.teltaria.framework.prefs.AppPreferences;

public class AnchorToolApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
    }
}
