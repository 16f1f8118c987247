/*
 * Prints the launch dialog's four texts. Permissions are granted on the Robolectric application
 * before the activity is built, so LaunchActivity shows its consent prompt instead of asking for
 * them.
 */
package com.ralvalor.anchortool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.anchortool.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The app's start (README): a user who allowed the permissions opens it; prints the consent prompt. */
@RunWith(RobolectricTestRunner.class)
public class LaunchStart {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Runs the tasks that setup left queued on the main looper, so the dialog is showing
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.zq_alert_dialog_text, R.id.zq_alert_dialog_message,
                R.id.zq_alert_dialog_negative_btn, R.id.zq_alert_dialog_positive_btn}) {
            // Each id must name a TextView or a subclass such as Button, or the cast fails.
            System.out.println(((TextView) window.findViewById(id)).getText());
        }
    }
}
