/*
 * Returns a saved random openid without prompting, unlike the QQ SDK.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the QQ, Weibo and WeiXin sign-in SDKs, which give the phone's signed-in account id
 * (openid). Here each platform gives one id per install, so signing in again reaches the same user.
 */
public enum SocialSignIn {
    QQ, WEIBO, WEIXIN;

    public String signIn(Context context) {
        SharedPreferences accounts = context.getSharedPreferences("standin_social_accounts", Context.MODE_PRIVATE);
        if (!accounts.contains(name())) {
            accounts.edit().putString(name(), UUID.randomUUID().toString()).commit();
        }
        return accounts.getString(name(), "");
    }
}
