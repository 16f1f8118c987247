/*
 * Exercises LoginActivity, RetrievePasswordActivity and third-party sign-in against the
 * StubServerRule server under Robolectric. Each input check is seen through the toast it raises,
 * in the order the screen checks its fields. Routing is seen through the next started activity:
 * RealNameVerifiedActivity for a user who is not an anchor, and AnchorMainActivity once real-name
 * verification has run for that user.
 */
package com.ralvalor.basic.activity;

import static com.ralvalor.StubServerRule.*;
import static org.junit.Assert.*;

import com.ralvalor.StubServerRule;
import com.ralvalor.basic.*;
import com.ralvalor.basic.activity.register.*;
import com.ralvalor.basic.main.AnchorMainActivity;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * This overload fills both fields and submits. It then requires next to start and the login
     * screen to finish.
     */
    private static void login(String account, String password, Class<?> next) throws Exception {
        LoginActivity activity = login();
        activity.accountInput.setText(account);
        activity.passwordInput.setText(password);
        activity.onLogin();
        waitForStart(next);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLoginChecksFieldsAndRoutesByAnchor() throws Exception {
        LoginActivity activity = login();
        server.register(activity, "13800000001", "abc123");
        new RegisterPresenter().clearUserInfo();
        // The toasts show the order of checks: empty mobile, then empty password, then the
        // server's refusal of a wrong password.
        activity.findViewById(R.id.btn_login).performClick();
        waitForToast("请输入手机号");
        activity.accountInput.setText("13800000001");
        activity.onLogin();
        waitForToast("请输入密码");
        activity.passwordInput.setText("wrong1");
        activity.onLogin();
        waitForToast("账号或密码错误");
        // A freshly registered number is not an anchor, so a correct login goes to
        // RealNameVerifiedActivity.
        login("13800000001", "abc123", RealNameVerifiedActivity.class);

        Map<String, String> form = new HashMap<>();
        form.put("realName", "张三");
        form.put("idNumber", "110101199001011234");
        // verifyRealName runs with the session left by the previous login, so that account becomes
        // an anchor and its next login reaches AnchorMainActivity.
        new RegisterPresenter().verifyRealName(form).blockingFirst();
        new RegisterPresenter().clearUserInfo();
        login("13800000001", "abc123", AnchorMainActivity.class);
        assertFalse(SessionManager.getInstance().getCurrentUser().getToken().isEmpty());
    }

    @Test
    public void thirdPartyLoginKeepsOneUserPerPlatform() throws Exception {
        // QQ is clicked twice. SocialSignIn keeps one openid per platform, so both sign-ins reach
        // the same server user and nickname. The server builds nicknames from the platform name,
        // hence the QQ and WEIXIN prefixes.
        int[] icons = {R.id.iv_QQ_Login, R.id.iv_QQ_Login, R.id.iv_WeiXin_Login};
        String[] users = new String[icons.length];
        for (int i = 0; i < icons.length; i++) {
            login().findViewById(icons[i]).performClick();
            waitForStart(RealNameVerifiedActivity.class);
            users[i] = SessionManager.getInstance().getCurrentUser().getNickname();
        }
        assertEquals(users[0], users[1]);
        assertTrue(users[0].startsWith("QQ") && users[2].startsWith("WEIXIN"));
    }

    @Test
    public void linksOpenRegisterResetAndRulePages() throws Exception {
        LoginActivity activity = login();
        activity.findViewById(R.id.tv_new_user_register).performClick();
        waitForStart(RegisterAccountActivity.class);
        activity.findViewById(R.id.tv_retrieve_password).performClick();
        waitForStart(RetrievePasswordActivity.class);
        checkLinks(activity.tvRule);
    }

    @Test
    public void passwordResetChecksFieldsAndNeedsTheSmsCode() throws Exception {
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        server.register(activity, "13800000002", "old123");
        // Each row types into one field and names the toast the next submit raises. Empty fields
        // are reported before bad formats, and the password format before the code format. For
        // example, "12" passes the empty check and is refused for length only once a code is
        // present. "000000" fails because no code has been sent yet.
        Object[][] steps = {{activity.celMobile, "13800000002", "请输入密码"}, {activity.celPassword, "12", "请输入验证码"},
                {activity.celVerifyCode, "1", "密码为6到20位字母或数字"}, {activity.celPassword, "new123", "验证码为6位数字"},
                {activity.celVerifyCode, "000000", "验证码错误"}};
        activity.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入手机号");
        for (Object[] step : steps) {
            type((com.ralvalor.basic.widget.CodeEditLayout) step[0], (String) step[1]);
            activity.findViewById(R.id.btn_submit).performClick();
            waitForToast((String) step[2]);
        }
        // Child 2 of the code field is its send button; after a send it is disabled.
        activity.celVerifyCode.getChildAt(2).performClick();
        waitForToast("验证码已发送");
        assertFalse(activity.celVerifyCode.getChildAt(2).isEnabled());
        // ApiStubServer keeps the last code sent to each mobile and drops it once a check uses it.
        type(activity.celVerifyCode, server.api.sentCode("13800000002"));
        activity.findViewById(R.id.btn_submit).performClick();
        waitForToast("密码已重置");
        assertTrue(activity.isFinishing());
        // The reset replaced the stored password, so the new one logs in and the old one is
        // refused.
        login("13800000002", "new123", RealNameVerifiedActivity.class);
        LoginActivity old = login();
        old.accountInput.setText("13800000002");
        old.passwordInput.setText("old123");
        old.onLogin();
        waitForToast("账号或密码错误");
    }
}
