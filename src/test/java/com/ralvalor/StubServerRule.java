/*
 * JUnit rule that starts ApiStubServer before each test, points ApiClient at it through the
 * api.server property, and stops it afterwards. Its static helpers drive Robolectric. App calls
 * run on the IO scheduler but deliver on the main looper, so tests poll with waitFor, which idles
 * that looper between checks. register runs the whole captcha, SMS code and register sequence
 * directly through the presenter.
 */
package com.ralvalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.ralvalor.basic.RegisterPresenter;
import com.ralvalor.basic.activity.WebViewActivity;
import com.ralvalor.basic.main.AnchorMainActivity;
import com.ralvalor.basic.util.UrlConfig;
import com.ralvalor.basic.util.geetest.GeetestValidator;
import com.ralvalor.basic.widget.CodeEditLayout;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStubServer;

/** Test help: the API stub server on a free port for each test, and waits on the app's calls. */
public class StubServerRule extends ExternalResource {
    public ApiStubServer api;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the server take any free port, which port() then reports.
        api = new ApiStubServer(0);
        System.setProperty("api.server", "http://127.0.0.1:" + api.port());
    }

    @Override
    protected void after() {
        api.stop();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s limit. Idling each round runs the results
        // that observeOn posted to the main thread.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity start, checks its class and returns its intent. */
    public static Intent waitForStart(Class<?> activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes each start it returns, so every call sees the next one.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Clicks each link of a rule text and checks the page it opens: title, URL and the URL loaded. */
    public static void checkLinks(TextView text) throws InterruptedException {
        Spanned rule = (Spanned) text.getText();
        ClickableSpan[] links = rule.getSpans(0, rule.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // A link is the privacy one when its span starts where the privacy name does; the
            // other link is the agreement.
            boolean privacy = rule.toString().indexOf("《隐私政策》") == rule.getSpanStart(link);
            link.onClick(text);
            Intent page = waitForStart(WebViewActivity.class);
            assertEquals(privacy ? "隐私政策" : "用户协议", page.getStringExtra("title"));
            String url = privacy ? UrlConfig.getPrivacyUrl() : UrlConfig.getProtocolUrl();
            assertEquals(url, page.getStringExtra("url"));
            // Building the page from the same intent checks that WebViewActivity really loads the
            // URL it was given.
            assertEquals(url, shadowOf((WebView) content(Robolectric.buildActivity(WebViewActivity.class, page).setup().get())).getLastLoadedUrl());
        }
    }

    /** The text that the anchor's main screen shows. */
    public static String shown(Intent main) {
        return ((TextView) content(Robolectric.buildActivity(AnchorMainActivity.class, main).setup().get())).getText().toString();
    }

    public static View content(Activity activity) {
        // The first child of the content frame is the view passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Index 1 is the row's EditText, after the area label.
     */
    public static void type(CodeEditLayout row, String text) {
        ((EditText) row.getChildAt(1)).setText(text);
    }

    /** Registers and signs in a user through the app's own calls, as the register screen makes them. */
    public void register(Activity activity, String mobile, String password) {
        // Order matters: the captcha fields come first, and the code must be sent for the mobile
        // before the server can report it. register then stores the new user as signed in.
        Map<String, String> form = GeetestValidator.verify(activity).blockingFirst();
        form.put("mobile", mobile);
        new RegisterPresenter().sendRegisterCode(form).blockingFirst();
        form.put("password", password);
        form.put("nickname", "主播" + mobile);
        form.put("code", api.sentCode(mobile));
        new RegisterPresenter().register(form).blockingFirst();
    }
}
