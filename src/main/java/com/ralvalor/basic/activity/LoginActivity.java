/*
 * Collects the sign-in form, or a social platform's openid, and sends it through
 * RegisterPresenter; on success it routes by the returned user's anchor flag. The agreement text
 * gets two tappable spans that open WebViewActivity. Every server call goes through request from
 * the base class, so results arrive on the main thread and failures show as toasts.
 */
package com.ralvalor.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvalor.basic.R;
import com.ralvalor.basic.RegisterPresenter;
import com.ralvalor.basic.activity.register.RealNameVerifiedActivity;
import com.ralvalor.basic.activity.register.RegisterAccountActivity;
import com.ralvalor.basic.bean.UserInfo;
import com.ralvalor.basic.main.AnchorMainActivity;
import com.ralvalor.basic.util.InputValidator;
import com.ralvalor.basic.util.UrlConfig;
import com.teltaria.framework.launcher.ActivityLauncher;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import standin.SocialSignIn;

/**
 * Sign-in with mobile and password or with QQ, Weibo or WeiXin. A signed-in anchor goes to the
 * main screen, anyone else to real-name verification.
 */
public class LoginActivity extends BasicBusinessActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null until then.
     */
    TextInputEditText accountInput;
    TextInputEditText passwordInput;
    TextView tvRule;
    RegisterPresenter presenter;

    public static void start(Context context) {
        ActivityLauncher.of(LoginActivity.class).start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolbarTitle(R.string.login_title);
        ButterKnife.bind(this);
        presenter = new RegisterPresenter();
        // Both bracketed names must occur in this string, because their positions in it decide
        // where each link is placed.
        String text = getString(R.string.registry_regist_rule);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        addLink(style, text, "《用户协议》", R.string.setting_item_protocol, UrlConfig.getProtocolUrl());
        addLink(style, text, "《隐私政策》", R.string.setting_item_privacy, UrlConfig.getPrivacyUrl());
        tvRule.setText(style);
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addLink(SpannableStringBuilder style, String text, String name, int titleId, String url) {
        // Only the first occurrence is used, and the span covers exactly the name's characters. A
        // name missing from the text gives -1, which setSpan rejects.
        int start = text.indexOf(name);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(LoginActivity.this, getString(titleId), url);
            }
        }, start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void onLogin() {
        // The account is trimmed, but the password is sent exactly as typed. Emptiness is checked
        // account first, and the first failure stops with a toast.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (InputValidator.isEmpty(account)) {
            showToast(getString(R.string.register_message_phone_empty));
            return;
        }
        if (InputValidator.isEmpty(password)) {
            showToast(getString(R.string.retrieve_password_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", account);
        params.put("password", password);
        signIn(presenter.login(params));
    }

    public void onRegisterClick() {
        startActivity(new Intent(this, RegisterAccountActivity.class));
    }

    public void onRetrieveClick() {
        startActivity(new Intent(this, RetrievePasswordActivity.class));
    }

    public void onThirdLoginClick(View view) {
        // Any view other than the two mapped ids falls through to the third platform, so a new
        // button needs its own branch here.
        SocialSignIn platform = view.getId() == R.id.iv_QQ_Login ? SocialSignIn.QQ
                : view.getId() == R.id.iv_WeiBo_Login ? SocialSignIn.WEIBO : SocialSignIn.WEIXIN;
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform.name());
        // The platform's sign-in returns the value sent as openid, and the request is built only
        // after it returns.
        params.put("openid", platform.signIn(this));
        signIn(presenter.thirdLogin(params));
    }

    private void signIn(Observable<UserInfo> call) {
        // Both branches finish this screen, so Back from the next screen does not return to the
        // login form. A non-anchor is sent to real-name verification with fromLogin set, which
        // makes that screen explain why it opened.
        request(call, user -> {
            if (user.isAnchor()) {
                ActivityLauncher.of(AnchorMainActivity.class).start(this);
            } else {
                RealNameVerifiedActivity.start(this, true);
            }
            finish();
        });
    }
}
