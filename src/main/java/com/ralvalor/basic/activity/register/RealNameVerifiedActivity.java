/*
 * Collects a real name and ID number and sends them with verifyRealName, which stores the returned
 * user as signed in. The anchor main screen opens only when that user is an anchor. A start from
 * login adds a toast explaining why this screen appeared.
 */
package com.ralvalor.basic.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvalor.basic.R;
import com.ralvalor.basic.RegisterPresenter;
import com.ralvalor.basic.activity.BasicBusinessActivity;
import com.ralvalor.basic.main.AnchorMainActivity;
import com.ralvalor.basic.util.InputValidator;
import com.ralvalor.basic.widget.CodeEditLayout;
import com.teltaria.framework.launcher.ActivityLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * Real name and ID number go to the server; once the user is an anchor, the main screen opens.
 * A user sent here from login is first told that verification is needed.
 */
public class RealNameVerifiedActivity extends BasicBusinessActivity {

    /**
     * fromLogin only controls the opening toast; the screen behaves the same either way.
     */
    public static void start(Context context, boolean fromLogin) {
        context.startActivity(new Intent(context, RealNameVerifiedActivity.class).putExtra("fromLogin", fromLogin));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verified);
        setToolbarTitle(R.string.real_name_title);
        if (getIntent().getBooleanExtra("fromLogin", false)) {
            showToast(getString(R.string.real_name_required));
        }
        findView(R.id.btn_submit).setOnClickListener(v -> onSubmit());
    }

    private void onSubmit() {
        // The type witness tells findView which view class to cast to, since the result is used in
        // the same expression.
        String realName = this.<CodeEditLayout>findView(R.id.cel_real_name).getEditText();
        String idNumber = this.<CodeEditLayout>findView(R.id.cel_id_number).getEditText();
        if (InputValidator.isEmpty(realName)) {
            showToast(getString(R.string.real_name_empty));
            return;
        }
        if (InputValidator.isEmpty(idNumber)) {
            showToast(getString(R.string.id_number_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("realName", realName);
        params.put("idNumber", idNumber);
        // A user who is still not an anchor stays here with no message, although the reply has
        // already replaced the stored user.
        request(new RegisterPresenter().verifyRealName(params), user -> {
            if (user.isAnchor()) {
                ActivityLauncher.of(AnchorMainActivity.class).start(this);
                finish();
            }
        });
    }
}
