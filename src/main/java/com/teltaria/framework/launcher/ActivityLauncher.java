/*
 * Starts an activity by class with an empty intent. It adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, since Android needs a new task for starts from other contexts such
 * as the Application.
 */
package com.teltaria.framework.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    private final Class<? extends Activity> activityClass;

    private ActivityLauncher(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public static ActivityLauncher of(Class<? extends Activity> activityClass) {
        return new ActivityLauncher(activityClass);
    }

    public void start(Context context) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
