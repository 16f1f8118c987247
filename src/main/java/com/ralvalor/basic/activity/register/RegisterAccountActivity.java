/*
 * Account registration screen where the user enters mobile with area code, nickname, password and
 * SMS code, each in a CodeEditLayout. The send-code button first runs a Geetest check, adds the
 * mobile and country code to its result and asks RegisterPresenter to send a code; only a success
 * starts the code field's countdown. The register button validates all fields locally, posts them
 * through the presenter, and on success opens the real-name verification screen and closes this
 * one. Links in the rule text open the agreement and privacy pages in WebViewActivity.
 */
package com.ralvalor.basic.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltaria.framework.net.ApiResponse;
import com.teltaria.framework.net.ApiSubscriber;
import com.ralvalor.basic.R;
import com.ralvalor.basic.RegisterPresenter;
import com.ralvalor.basic.activity.BasicBusinessActivity;
import com.ralvalor.basic.activity.WebViewActivity;
import com.ralvalor.basic.bean.Area;
import com.ralvalor.basic.util.InputValidator;
import com.ralvalor.basic.util.UrlConfig;
import com.ralvalor.basic.util.geetest.GeetestValidator;
import com.ralvalor.basic.widget.CodeEditLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterAccountActivity extends BasicBusinessActivity implements CodeEditLayout.OnSendCodeBtnListener {

    @BindView(R.id.cel_mobile)
    CodeEditLayout celMobile;
    @BindView(R.id.cel_password)
    CodeEditLayout celPassword;
    @BindView(R.id.cel_nickname)
    CodeEditLayout celNickname;
    @BindView(R.id.cel_verify_code)
    CodeEditLayout celVerifyCode;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    /**
     * Created in onCreate after binding; both network flows, sending a code and registering, go
     * through it.
     */
    RegisterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        setToolbarTitle(R.string.register_title);
        // Binding must come before initRuleText and the listener setup, because both use the bound
        // views tvRule and celVerifyCode.
        ButterKnife.bind(this);
        initRuleText();
        presenter = new RegisterPresenter();
        // The activity itself handles the verify-code layout's send button, through
        // onClickSendCodeBtn.
        celVerifyCode.setOnClickSendCodeBtnListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that comes back with RESULT_OK is treated as an area pick. The result
        // intent must carry a Serializable Area under selectArea, which becomes the mobile field's
        // area code.
        if (resultCode == RESULT_OK) {
            Area area = (Area) data.getSerializableExtra("selectArea");
            if (celMobile != null) {
                celMobile.setAreaCode(area);
            }
        }
    }

    private void initRuleText() {
        String text = getResources().getString(R.string.registry_regist_rule);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ClickableSpan ruleSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onProtocol(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterAccountActivity.this, R.color.lv_A_main_color));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacy(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterAccountActivity.this, R.color.lv_A_main_color));
                ds.setUnderlineText(true);
            }
        };
        // Spans use fixed character offsets into the string resource: 9 to 15 for the agreement
        // link and 16 to the end for privacy, leaving the character at 15 unlinked. Every
        // translation of registry_regist_rule must place its link words at these positions, and a
        // text shorter than 16 characters makes setSpan throw.
        style.setSpan(ruleSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacySpan, 16, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRule.setText(style);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onProtocol(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.setting_item_protocol));
        intent.putExtra("url", UrlConfig.getProtocolUrl());
        startActivity(intent);
    }

    public void onPrivacy(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.setting_item_privacy));
        intent.putExtra("url", UrlConfig.getPrivacyUrl());
        startActivity(intent);
    }

    @Override
    public void onClickSendCodeBtn(View view) {
        // The first observeOn moves the flatMap, and so the presenter request, onto the IO
        // scheduler. The second brings the response back to the main thread for the toast and
        // countdown, and bindToLifecycle disposes the chain when the activity's lifecycle ends.
        GeetestValidator.verify(this)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Map<String, String>, Observable<ApiResponse>>() {
                    @Override
                    public Observable<ApiResponse> apply(Map<String, String> map) throws Exception {
                        // Adds the phone fields to the same map Geetest emitted, so the send-code
                        // request carries both the verification result and the mobile number with
                        // its country code.
                        map.put("mobile", celMobile.getEditText());
                        map.put("countryCode", celMobile.getAreaCode());
                        return presenter.sendRegisterCode(map);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<ApiResponse>() {

                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        showToast(response.message);
                        // The countdown starts only after the server accepts the request; on error
                        // only the message is shown and no countdown starts.
                        celVerifyCode.startCountDown();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        showToast(ex.getMessage());
                    }
                });
    }

    /**
     * Checks run in a fixed order, with every emptiness check before any format check, and stop at
     * the first failure with its own toast. For example, an empty code combined with a malformed
     * nickname reports the empty code. The phone number is checked only for emptiness here.
     */
    private boolean validateInputs() {
        String phone = celMobile.getEditText();
        String password = celPassword.getEditText();
        String nickname = celNickname.getEditText();
        String code = celVerifyCode.getEditText();
        if (InputValidator.isEmpty(phone)) {
            showToast(getString(R.string.register_message_phone_empty));
            return false;
        }
        if (InputValidator.isEmpty(nickname)) {
            showToast(getString(R.string.register_message_nickname_empty));
            return false;
        }
        if (InputValidator.isEmpty(password)) {
            showToast(getString(R.string.retrieve_password_empty));
            return false;
        }
        if (InputValidator.isEmpty(code)) {
            showToast(getString(R.string.base_message_code_empty));
            return false;
        }
        if (!InputValidator.isValidNickname(nickname)) {
            showToast(getString(R.string.register_message_nickname_error));
            return false;
        }
        if (!InputValidator.isValidPassword(password)) {
            showToast(getString(R.string.base_message_password_error));
            return false;
        }
        if (!InputValidator.isValidCode(code)) {
            showToast(getString(R.string.register_message_code_error));
            return false;
        }
        return true;
    }

    @OnClick(R.id.btn_register)
    public void onRegister() {
        // Nothing is sent unless every field passes validateInputs. The params map is rebuilt from
        // the current field contents and uses the same mobile and countryCode keys as the
        // send-code request.
        if (validateInputs()) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", celMobile.getEditText());
            params.put("countryCode", celMobile.getAreaCode());
            params.put("password", celPassword.getEditText());
            params.put("nickname", celNickname.getEditText());
            params.put("code", celVerifyCode.getEditText());
            presenter.register(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber<JSONObject>() {

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            super.onNext(jsonObject);
                            // After a successful registration the verification screen opens with
                            // false, and finish removes this screen so back does not return to the
                            // filled-in form.
                            RealNameVerifiedActivity.start(RegisterAccountActivity.this, false);
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex) {
                            super.onError(ex);
                            showToast(ex.getMessage());
                        }
                    });
        }
    }
}
