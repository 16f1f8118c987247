/*
 * Drives LaunchActivity under Robolectric against the StubServerRule server. Each test builds a
 * fresh activity through launch, then reads and clicks the latest dialog through prompt. Consent
 * is kept as VersionConfig.VERSION under the RALVALOR_VERSION setting. Once it is stored, a launch
 * skips the prompt and routes by the stored user. waitForStart, checkLinks and shown come from
 * StubServerRule and are used to watch which activity starts next and what it shows.
 */
package com.ralvalor.anchortool.activity;

import static com.ralvalor.StubServerRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.StubServerRule;
import com.ralvalor.anchortool.R;
import com.ralvalor.basic.*;
import com.ralvalor.basic.activity.LoginActivity;
import com.ralvalor.basic.bean.UserInfo;
import com.ralvalor.basic.main.AnchorMainActivity;
import com.ralvalor.basic.util.VersionConfig;
import com.teltaria.framework.prefs.AppPreferences;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * The same four permissions are granted in launch and passed back to
     * onRequestPermissionsResult. The permission test expects the activity to request exactly
     * these four.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * These are the consent dialog's positive and negative button ids. prompt looks them up in
     * whichever dialog was shown last, so after a click they reach the buttons of the dialog that
     * replaced it.
     */
    private static final int YES = R.id.zq_alert_dialog_positive_btn, NO = R.id.zq_alert_dialog_negative_btn;

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * With granted false nothing is granted, so setup leads the activity to request permissions
     * (request code 1) rather than show the consent prompt.
     */
    private LaunchActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * This looks the view up in the most recent dialog only, so a call made after a click sees the
     * new prompt, not the one clicked.
     */
    private static TextView prompt(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void agreeingWithNobodySignedInEndsOnLogin() throws Exception {
        LaunchActivity activity = launch(true);
        prompt(YES).performClick();
        // Agreeing stores the current version; the refusal test shows the key is still "" when the
        // user only refuses.
        assertEquals(VersionConfig.VERSION, AppPreferences.getSettings().getString("RALVALOR_VERSION"));
        // No user is stored, so after consent the activity moves on to LoginActivity and finishes
        // itself.
        waitForStart(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedAndDontAskAgainOffersSettingsThenResumes() {
        LaunchActivity activity = launch(false);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Four zeros (PERMISSION_GRANTED) lead straight to the consent prompt.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertEquals("同意", prompt(YES).getText());

        // -1 is PERMISSION_DENIED, here for WRITE_EXTERNAL_STORAGE. It brings up an AlertDialog
        // instead of the prompt.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1, 0, 0});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        // Pops any start recorded so far, so the next getNextStartedActivity sees only what the
        // dialog's buttons start.
        shadowOf(activity).getNextStartedActivity();
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.settings.ManageApplications",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Granting and then calling onRestart plays a user coming back from the settings screen.
        // The activity checks again and now shows the consent prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        new Instrumentation().callActivityOnRestart(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("同意", prompt(YES).getText());
    }

    @Test
    public void refusalsStepThroughThePromptsAndStoredConsentSkipsThem() throws Exception {
        launch(true);
        // Each refusal replaces the prompt. The first NO gives a prompt whose negative reads 仍不同意;
        // the second gives one with 退出应用 and 查看协议. Pressing 查看协议 brings back a prompt whose
        // positive reads 同意.
        prompt(NO).performClick();
        assertEquals("仍不同意", prompt(NO).getText());
        prompt(NO).performClick();
        assertEquals("退出应用", prompt(NO).getText());
        assertEquals("查看协议", prompt(YES).getText());
        prompt(YES).performClick();
        assertEquals("同意", prompt(YES).getText());
        assertEquals("", AppPreferences.getSettings().getString("RALVALOR_VERSION"));

        // With consent stored before the second launch, no new dialog appears: the latest dialog
        // is still the first launch's, and the activity goes on to login.
        AppPreferences.getSettings().setString("RALVALOR_VERSION", VersionConfig.VERSION);
        Dialog consent = ShadowDialog.getLatestDialog();
        launch(true);
        assertEquals(consent, ShadowDialog.getLatestDialog());
        waitForStart(LoginActivity.class);
    }

    @Test
    public void policyLinksOpenTheirPages() throws Exception {
        launch(true);
        checkLinks(prompt(R.id.zq_alert_dialog_message));
    }

    @Test
    public void routesByTheStoredUser() throws Exception {
        // Consent is stored up front so every launch here skips the prompt and routes by user.
        AppPreferences.getSettings().setString("RALVALOR_VERSION", VersionConfig.VERSION);
        Map<String, String> form = new HashMap<>();
        form.put("platform", "QQ");
        form.put("openid", "anchor-1");
        // Signs in a QQ user through the server; that user is not yet an anchor, so the launch
        // still ends on LoginActivity.
        new RegisterPresenter().thirdLogin(form).blockingFirst();
        LaunchActivity activity = launch(true);
        waitForStart(LoginActivity.class);
        assertTrue(activity.isFinishing());

        form.put("realName", "张三");
        form.put("idNumber", "110101199001011234");
        // anchor.verify on ApiStubServer marks the signed-in user an anchor. That makes the next
        // launch open AnchorMainActivity.
        new RegisterPresenter().verifyRealName(form).blockingFirst();
        activity = launch(true);
        // The server names a new third-party user by platform, then 用户, then its user count, so
        // the main screen's text contains QQ用户.
        assertTrue(shown(waitForStart(AnchorMainActivity.class)).contains("QQ用户"));
        assertTrue(activity.isFinishing());

        // A token ApiStubServer never issued is refused by user.info. The launch then empties the
        // session token and falls back to login.
        SessionManager.getInstance().setCurrentUser(new UserInfo(new JSONObject().put("token", "refused")));
        launch(true);
        waitForStart(LoginActivity.class);
        assertEquals("", SessionManager.getInstance().getCurrentUser().getToken());
    }

    @Test
    public void tallScreensMoveTheIconDown() {
        assertEquals(100, ((ViewGroup.MarginLayoutParams) launch(true).findViewById(R.id.iv_icon).getLayoutParams()).topMargin);
        // setQualifiers applies to activities built afterwards, so the second launch lays out for
        // a 760dp-tall screen and pushes the icon from 100 to 150.
        RuntimeEnvironment.setQualifiers("w360dp-h760dp");
        assertEquals(150, ((ViewGroup.MarginLayoutParams) launch(true).findViewById(R.id.iv_icon).getLayoutParams()).topMargin);
    }
}
