/*
 * Checks framework pieces directly, with a bare Activity as host. It covers CustomAlertDialog's
 * builder options and AppPreferences reads, writes and defaults. It also covers the common query
 * string UrlConfig appends, which carries the session token as sid.
 */
package com.teltaria.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;

import com.ralvalor.basic.SessionManager;
import com.ralvalor.basic.bean.UserInfo;
import com.ralvalor.basic.util.UrlConfig;
import com.teltaria.framework.dialog.CustomAlertDialog;
import com.teltaria.framework.prefs.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** CustomAlertDialog, SettingsStore and UrlConfig through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void alertDialogPlacesHidesAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setPositiveOnRight sets the positive button's index in its parent: 1 when on the right,
        // 0 when on the left.
        for (boolean right : new boolean[]{true, false}) {
            View positive = new CustomAlertDialog.Builder(activity).setPositiveButton("好", null).setPositiveOnRight(right)
                    .create().findViewById(R.id.zq_alert_dialog_positive_btn);
            assertEquals(right ? 1 : 0, ((ViewGroup) positive.getParent()).indexOfChild(positive));
            assertEquals(View.VISIBLE, positive.getVisibility());
        }
        // With no title, message or positive button set, those views are GONE. The negative button
        // still dismisses the dialog.
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity).setCancelableOnTouchOutside(false).create();
        dialog.show();
        for (int id : new int[]{R.id.zq_alert_dialog_text, R.id.zq_alert_dialog_message, R.id.zq_alert_dialog_positive_btn}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.zq_alert_dialog_negative_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsKeepTypedValuesAndDefaults() {
        // A missing key reads as "" for strings and as the given default for ints.
        assertEquals("", AppPreferences.getSettings().getString("s"));
        assertEquals(7, AppPreferences.getSettings().getInt("n", 7));
        AppPreferences.getSettings().setInt("n", 3);
        AppPreferences.getSettings().setLong("l", 1L << 40);
        // Re-initialising reads back what was written, so the values outlive the instance. 1L <<
        // 40 (1099511627776) is above the int range, so it shows longs are not cut to int.
        AppPreferences.init(RuntimeEnvironment.getApplication());
        assertEquals(3, AppPreferences.getSettings().getInt("n"));
        assertEquals(1L << 40, AppPreferences.getSettings().getLong("l"));
    }

    @Test
    public void urlsCarryCommonAndSessionParams() throws Exception {
        // sid carries the current user's token, t1 here; the other parameters in the URL are
        // fixed.
        SessionManager.getInstance().setCurrentUser(new UserInfo(new JSONObject().put("token", "t1")));
        assertEquals("https://apis.livesite.example/auth/user.geetest_str?ver=1.0.0&os=3&platform=16&publisher=16&4G=0&sid=t1",
                UrlConfig.getGeetestUrl());
        assertTrue(UrlConfig.getSuggestUploadUrl().contains("widget.upload?identity=suggest&ver=1.0.0&os=3"));
    }
}
