/*
 * Wraps each account endpoint in a cold Observable, so nothing is sent until something subscribes.
 * The request then runs on the subscribing thread, which the screens set to the IO scheduler.
 * Calls that sign a user in pass the reply's data to signIn, which stores it through
 * SessionManager so that a later getCurrentUser sees it. Server failures come out as the
 * IOException thrown by ApiClient and reach the subscriber's onError.
 */
package com.ralvalor.basic;

import com.ralvalor.basic.bean.UserInfo;
import com.ralvalor.basic.util.UrlConfig;
import com.teltaria.framework.net.ApiClient;
import com.teltaria.framework.net.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

/** The user's server calls, each run when subscribed; a sign-in stores the user through SessionManager. */
public class RegisterPresenter {

    /** Fails when nobody is signed in; else loads, stores and emits the signed-in user's info. */
    public Observable<UserInfo> loadUserInfo() {
        return Observable.fromCallable(() -> {
            // Nobody signed in means the stored user is empty and its token is ""; the exception
            // goes to onError instead of being thrown to the caller.
            if (SessionManager.getInstance().getCurrentUser().getToken().isEmpty()) {
                throw new IllegalStateException("not signed in");
            }
            return signIn(ApiClient.request(UrlConfig.getUserInfoUrl(), null).data);
        });
    }

    public void clearUserInfo() {
        // Null is stored as an empty JSON object, which later reads back as a user with no token.
        SessionManager.getInstance().setCurrentUser(null);
    }

    /** Also serves the password reset screen: the server sends one kind of SMS code. */
    public Observable<ApiResponse> sendRegisterCode(Map<String, String> params) {
        return Observable.fromCallable(() -> ApiClient.request(UrlConfig.getSendCodeUrl(), params));
    }

    public Observable<JSONObject> register(Map<String, String> params) {
        return Observable.fromCallable(() -> {
            JSONObject user = ApiClient.request(UrlConfig.getRegisterUrl(), params).data;
            // Stores the new account as the signed-in user, but emits the raw JSON instead of a
            // UserInfo.
            signIn(user);
            return user;
        });
    }

    public Observable<UserInfo> login(Map<String, String> params) {
        return Observable.fromCallable(() -> signIn(ApiClient.request(UrlConfig.getLoginUrl(), params).data));
    }

    public Observable<UserInfo> thirdLogin(Map<String, String> params) {
        return Observable.fromCallable(() -> signIn(ApiClient.request(UrlConfig.getThirdLoginUrl(), params).data));
    }

    public Observable<UserInfo> verifyRealName(Map<String, String> params) {
        return Observable.fromCallable(() -> signIn(ApiClient.request(UrlConfig.getRealNameVerifyUrl(), params).data));
    }

    public Observable<ApiResponse> resetPassword(Map<String, String> params) {
        return Observable.fromCallable(() -> ApiClient.request(UrlConfig.getResetPasswordUrl(), params));
    }

    private static UserInfo signIn(JSONObject data) {
        UserInfo user = new UserInfo(data);
        SessionManager.getInstance().setCurrentUser(user);
        return user;
    }
}
