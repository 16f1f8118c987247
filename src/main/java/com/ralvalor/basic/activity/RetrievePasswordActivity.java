/*
 * Resets a password in three user-driven steps. First the user picks an area through the mobile
 * row. Then they request an SMS code, which must pass the captcha first. Last they submit the
 * mobile, area code, new password and code. The send-code reply's message is shown and the
 * countdown starts only on success; a successful reset closes the screen.
 */
package com.ralvalor.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvalor.basic.R;
import com.ralvalor.basic.RegisterPresenter;
import com.ralvalor.basic.bean.Area;
import com.ralvalor.basic.util.InputValidator;
import com.ralvalor.basic.util.geetest.GeetestValidator;
import com.ralvalor.basic.widget.CodeEditLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset: mobile with area code, an SMS code sent behind the captcha, and a new password.
 */
public class RetrievePasswordActivity extends BasicBusinessActivity implements CodeEditLayout.OnSendCodeBtnListener {

    CodeEditLayout celMobile;
    CodeEditLayout celVerifyCode;
    CodeEditLayout celPassword;
    RegisterPresenter presenter = new RegisterPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        setToolbarTitle(R.string.retrieve_title);
        celMobile = findView(R.id.cel_mobile);
        celVerifyCode = findView(R.id.cel_verify_code);
        celPassword = findView(R.id.cel_password);
        celVerifyCode.setOnClickSendCodeBtnListener(this);
        findView(R.id.btn_submit).setOnClickListener(v -> onSubmit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is read as an area pick. The area list, opened by the mobile row's area
        // tap with this activity as host, returns the Area under selectArea.
        if (resultCode == RESULT_OK) {
            celMobile.setAreaCode((Area) data.getSerializableExtra("selectArea"));
        }
    }

    @Override
    public void onClickSendCodeBtn(View view) {
        // The captcha runs first and its fields become the request map. mobile and countryCode are
        // then added, so the server gets the captcha answer and the target number in one form.
        request(GeetestValidator.verify(this).flatMap(map -> {
            map.put("mobile", celMobile.getEditText());
            map.put("countryCode", celMobile.getAreaCode());
            return presenter.sendRegisterCode(map);
        }), response -> {
            showToast(response.message);
            celVerifyCode.startCountDown();
        });
    }

    private void onSubmit() {
        String phone = celMobile.getEditText();
        String password = celPassword.getEditText();
        String code = celVerifyCode.getEditText();
        // The first failing check wins, and empty fields are checked before formats. Password
        // "abc12" with a filled code gives the password-format message; code "12345" with a valid
        // password gives the code-format message.
        String error = InputValidator.isEmpty(phone) ? getString(R.string.register_message_phone_empty)
                : InputValidator.isEmpty(password) ? getString(R.string.retrieve_password_empty)
                : InputValidator.isEmpty(code) ? getString(R.string.base_message_code_empty)
                : !InputValidator.isValidPassword(password) ? getString(R.string.base_message_password_error)
                : !InputValidator.isValidCode(code) ? getString(R.string.register_message_code_error) : null;
        if (error != null) {
            showToast(error);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("countryCode", celMobile.getAreaCode());
        params.put("password", password);
        params.put("code", code);
        request(presenter.resetPassword(params), response -> {
            showToast(getString(R.string.retrieve_success));
            finish();
        });
    }
}
