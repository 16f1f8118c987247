/*
 * Builds the app's server and web page URLs. Two base URLs are chosen once, when the class loads,
 * from EnvConfig.isBeta, and each endpoint constant is one of these bases plus a path. API getters
 * pass the constant through appendSessionParams, which adds the common query parameters and the
 * current user's token; the agreement, privacy, help and website getters return plain URLs.
 */
package com.ralvalor.basic.util;

import com.teltaria.framework.EnvConfig;
import com.ralvalor.basic.SessionManager;

public class UrlConfig {
    /**
     * These two fields must stay above the constants built from them. Static initializers run in
     * textual order, so a constant declared earlier would concatenate null.
     */
    private static String apiBaseUrl = EnvConfig.isBeta() ?
            "https://beta.livesite.example/api/" : "https://apis.livesite.example/";
    private static String webBaseUrl = EnvConfig.isBeta() ?
            "https://mbeta.livesite.example/" : "https://m.livesite.example/";

    public static String getHelpUrl() {
        return webBaseUrl + "help/androidtools";
    }


    private static String appendCommonParams(String url) {
        String version = VersionConfig.version;
        // A URL that already has a query gets the common parameters after an ampersand, otherwise
        // after a question mark. For example, auth/user.login gains ?ver=... while
        // widget.upload?identity=suggest gains &ver=...
        if (url.contains("?")) {
            // A trailing "_rand=" gets the current time as its value
            if (url.endsWith("_rand=")) {
                url += System.currentTimeMillis();
            }
            url += "&ver=" + version + "&os=3&platform=16&publisher=16&4G=" + VersionConfig.networkType;
        } else {
            url += "?ver=" + version + "&os=3&platform=16&publisher=16&4G=" + VersionConfig.networkType;
        }
        return url;
    }

    private static String appendSessionParams(String url) {
        // The token is read on every call, so each URL carries the user signed in at that moment;
        // getCurrentUser must return a user here.
        String token = SessionManager.getInstance().getCurrentUser().getToken();
        url = appendCommonParams(url);
        // sid can be joined with an ampersand because both branches of appendCommonParams leave a
        // query string on the URL.
        url += "&sid=" + token;
        return url;
    }

    private static final String geetestUrl = apiBaseUrl + "auth/user.geetest_str";

    public static String getGeetestUrl() {
        return appendSessionParams(geetestUrl);
    }

    private static final String protocolUrl = webBaseUrl + "nativetom/h/agreement.html";

    public static String getProtocolUrl() {
        return protocolUrl;
    }


    private static final String uploadUrl = apiBaseUrl + "anchor/anchor.upload";

    public static String getUploadUrl() {
        return appendSessionParams(uploadUrl);
    }

    private static final String suggestUploadUrl = apiBaseUrl + "user/widget.upload?identity=suggest";
    public static String getSuggestUploadUrl() {
        return appendSessionParams(suggestUploadUrl);
    }

    private static final String privacyUrl = webBaseUrl + "common/privacy.html";

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    private static final String userInfoUrl = apiBaseUrl + "user/user.info";

    public static String getUserInfoUrl() {
        return appendSessionParams(userInfoUrl);
    }

    private static final String loginUrl = apiBaseUrl + "auth/user.login";

    public static String getLoginUrl() {
        return appendSessionParams(loginUrl);
    }

    private static final String thirdLoginUrl = apiBaseUrl + "auth/user.third_login";

    public static String getThirdLoginUrl() {
        return appendSessionParams(thirdLoginUrl);
    }

    private static final String sendCodeUrl = apiBaseUrl + "auth/user.send_code";

    public static String getSendCodeUrl() {
        return appendSessionParams(sendCodeUrl);
    }

    private static final String registerUrl = apiBaseUrl + "auth/user.register";

    public static String getRegisterUrl() {
        return appendSessionParams(registerUrl);
    }

    private static final String resetPasswordUrl = apiBaseUrl + "auth/user.reset_password";

    public static String getResetPasswordUrl() {
        return appendSessionParams(resetPasswordUrl);
    }

    private static final String realNameVerifyUrl = apiBaseUrl + "anchor/anchor.verify";

    public static String getRealNameVerifyUrl() {
        return appendSessionParams(realNameVerifyUrl);
    }

    public static String getWebsiteUrl() {
        return "http://www.livesite.example/";
    }
}
