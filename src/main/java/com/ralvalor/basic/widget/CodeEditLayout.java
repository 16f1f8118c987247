/*
 * Builds its three children in code in a fixed order: area label at index 0, EditText at 1,
 * send-code button at 2. The XML attributes decide the hint, the input type and which optional
 * parts show. The area label starts AreaSelectActivity for a result on the hosting activity, whose
 * onActivityResult must pass the Area back through setAreaCode. The send-code button only reports
 * clicks to a listener; the host calls startCountDown once a code was really sent.
 */
package com.ralvalor.basic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalor.basic.R;
import com.ralvalor.basic.activity.AreaSelectActivity;
import com.ralvalor.basic.bean.Area;

/**
 * One input row: an optional area code (a tap opens the area list for a result), the text field
 * and an optional send-code button that counts down once a code was sent.
 */
public class CodeEditLayout extends LinearLayout {
    /**
     * Request code used for the area list; hosts can compare it in onActivityResult.
     */
    public static final int REQUEST_AREA = 100;
    private static final int COUNT_DOWN_SECONDS = 60;

    public interface OnSendCodeBtnListener {
        void onClickSendCodeBtn(View view);
    }

    private final TextView areaView;
    private final EditText editText;
    private final Button sendCodeButton;
    /**
     * Default dialing code until setAreaCode replaces it.
     */
    private String areaCode = "86";

    public CodeEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CodeEditLayout);
        areaView = new TextView(context);
        areaView.setText("+" + areaCode);
        // The context must be an Activity, since the result is delivered to it.
        areaView.setOnClickListener(v -> ((Activity) context).startActivityForResult(
                new Intent(context, AreaSelectActivity.class), REQUEST_AREA));
        areaView.setVisibility(a.getBoolean(R.styleable.CodeEditLayout_showAreaCode, false) ? VISIBLE : GONE);
        addView(areaView);
        editText = new EditText(context);
        editText.setHint(a.getString(R.styleable.CodeEditLayout_android_hint));
        editText.setInputType(a.getInt(R.styleable.CodeEditLayout_android_inputType, InputType.TYPE_CLASS_TEXT));
        // Width 0 with weight 1 lets the field take all the space the optional label and button
        // leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendCodeButton = new Button(context);
        sendCodeButton.setText(R.string.send_code);
        sendCodeButton.setVisibility(a.getBoolean(R.styleable.CodeEditLayout_showSendCode, false) ? VISIBLE : GONE);
        addView(sendCodeButton);
        // Recycled only after every attribute has been read.
        a.recycle();
    }

    public String getEditText() {
        return editText.getText().toString().trim();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Area area) {
        areaCode = area.code;
        areaView.setText(area.name + " +" + area.code);
    }

    public void setOnClickSendCodeBtnListener(OnSendCodeBtnListener listener) {
        sendCodeButton.setOnClickListener(listener::onClickSendCodeBtn);
    }

    /** Disables the send-code button and shows the seconds left until it can be used again. */
    public void startCountDown() {
        sendCodeButton.setEnabled(false);
        new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: the first tick, at about 60000 ms, shows 60s, and
                // one at 58600 ms shows 59s. onFinish then restores the label.
                sendCodeButton.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.send_code);
                sendCodeButton.setEnabled(true);
            }
        }.start();
    }
}
