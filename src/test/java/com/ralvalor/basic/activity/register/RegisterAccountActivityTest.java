/*
 * Covers RegisterAccountActivity and RealNameVerifiedActivity on the StubServerRule server.
 * Sending a code must first pass GeetestCaptcha. Field checks run in a fixed order shown by their
 * toasts. The area code comes back from AreaSelectActivity as an activity result. Real-name
 * verification turns the new account into an anchor.
 */
package com.ralvalor.basic.activity.register;

import static com.ralvalor.StubServerRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.ralvalor.StubServerRule;
import com.ralvalor.basic.*;
import com.ralvalor.basic.activity.AreaSelectActivity;
import com.ralvalor.basic.main.AnchorMainActivity;
import com.ralvalor.basic.widget.CodeEditLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.GeetestCaptcha;

@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static RegisterAccountActivity register() {
        return Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
    }

    @Test
    public void sendCodeIsBehindTheCaptcha() throws Exception {
        // With answerUnissued set, the captcha answers a challenge the server never issued. The
        // server refuses it, and the send button stays enabled. The normal round sends the code
        // and disables the button.
        for (boolean unissued : new boolean[]{false, true}) {
            GeetestCaptcha.answerUnissued = unissued;
            RegisterAccountActivity activity = register();
            type(activity.celMobile, "13900000001");
            View send = activity.celVerifyCode.getChildAt(2);
            send.performClick();
            waitForToast(unissued ? "图形验证失败，请重试" : "验证码已发送");
            assertEquals(unissued, send.isEnabled());
        }
        // answerUnissued is static, so it is reset before it can carry into later tests.
        GeetestCaptcha.answerUnissued = false;
        // The refused round failed before any code was stored, so this code comes from the first
        // round.
        assertNotNull(server.api.sentCode("13900000001"));
    }

    @Test
    public void validatesInOrderThenRegisters() throws Exception {
        RegisterAccountActivity activity = register();
        // Nickname "A" passes the empty check and is refused for length only once every field is
        // filled. So all emptiness checks come first, then the format checks for nickname,
        // password and code, in that order. "000000" is refused because no code was sent yet.
        Object[][] steps = {{activity.celMobile, "13900000002", "请输入昵称"}, {activity.celNickname, "A", "请输入密码"},
                {activity.celPassword, "12", "请输入验证码"}, {activity.celVerifyCode, "1", "昵称为2到16个字"},
                {activity.celNickname, "小明", "密码为6到20位字母或数字"}, {activity.celPassword, "abc123", "验证码为6位数字"},
                {activity.celVerifyCode, "000000", "验证码错误"}};
        activity.findViewById(R.id.btn_register).performClick();
        waitForToast("请输入手机号");
        for (Object[] step : steps) {
            type((CodeEditLayout) step[0], (String) step[1]);
            activity.onRegister();
            waitForToast((String) step[2]);
        }
        activity.onClickSendCodeBtn(null);
        waitForToast("验证码已发送");
        type(activity.celVerifyCode, server.api.sentCode("13900000002"));
        activity.onRegister();
        // Registration signs the user in without anchor status, so it routes to real-name
        // verification.
        waitForStart(RealNameVerifiedActivity.class);
        assertTrue(activity.isFinishing());
        assertFalse(SessionManager.getInstance().getCurrentUser().isAnchor());
    }

    @Test
    public void areaCodeComesFromTheAreaList() throws Exception {
        RegisterAccountActivity activity = register();
        // Child 0 of the mobile field is the area label; clicking it starts AreaSelectActivity.
        activity.celMobile.getChildAt(0).performClick();
        Intent pick = waitForStart(AreaSelectActivity.class);
        // The picker is not run automatically. The test builds it from the recorded intent, clicks
        // row 1 and hands its result intent back to the register screen.
        Activity list = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        shadowOf((ListView) content(list)).performItemClick(1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("852", activity.celMobile.getAreaCode());
        assertEquals("中国香港 +852", ((TextView) activity.celMobile.getChildAt(0)).getText());
        checkLinks(activity.tvRule);
    }

    @Test
    public void realNameVerificationMakesAnAnchor() throws Exception {
        Activity activity = Robolectric.buildActivity(RealNameVerifiedActivity.class).setup().get();
        // The registered session's token goes with the verification, so the server marks that user
        // an anchor; the main screen then shows the mobile number.
        server.register(activity, "13900000003", "abc123");
        View submit = activity.findViewById(R.id.btn_submit);
        submit.performClick();
        waitForToast("请输入真实姓名");
        type(activity.findViewById(R.id.cel_real_name), "张三");
        submit.performClick();
        waitForToast("请输入身份证号");
        type(activity.findViewById(R.id.cel_id_number), "110101199001011234");
        submit.performClick();
        assertTrue(shown(waitForStart(AnchorMainActivity.class)).contains("13900000003"));
        assertTrue(activity.isFinishing() && SessionManager.getInstance().getCurrentUser().isAnchor());
    }
}
