/*
 * Shows the stored user's nickname and mobile in one padded text view, filled from the
 * anchor_main_user format string; a missing field prints as an empty string.
 */
package com.ralvalor.basic.main;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvalor.basic.R;
import com.ralvalor.basic.SessionManager;
import com.ralvalor.basic.bean.UserInfo;
import com.teltaria.framework.activity.BaseRalvalorActivity;

public class AnchorMainActivity extends BaseRalvalorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = SessionManager.getInstance().getCurrentUser();
        TextView userView = new TextView(this);
        // Padding is in raw pixels, not dp.
        userView.setPadding(32, 32, 32, 32);
        userView.setText(getString(R.string.anchor_main_user, user.getNickname(), user.getMobile()));
        setContentView(userView);
    }
}
