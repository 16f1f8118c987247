/*
 * Persists the signed-in user as its JSON text under one preferences key, and builds a new
 * UserInfo from that text on every read, so no copy is cached here.
 */
package com.ralvalor.basic;

import com.ralvalor.basic.bean.UserInfo;
import com.teltaria.framework.prefs.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, kept in AppPreferences so that it outlives a restart. Nobody signed in
 * reads as an empty user whose token is "".
 */
public class SessionManager {
    private static final String KEY_USER = "CURRENT_USER";
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getCurrentUser() {
        try {
            // A missing key reads as "{}"; text that is not valid JSON falls back to the same
            // empty user.
            return new UserInfo(new JSONObject(AppPreferences.getSettings().getString(KEY_USER, "{}")));
        } catch (JSONException e) {
            return new UserInfo(new JSONObject());
        }
    }

    public void setCurrentUser(UserInfo user) {
        AppPreferences.getSettings().setString(KEY_USER, user == null ? "{}" : user.toString());
    }
}
