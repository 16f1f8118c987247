/*
 * Reads user fields from the held JSON with defaults. A missing isAnchor is false and missing
 * strings are "", so an empty object gives a signed-out user.
 */
package com.ralvalor.basic.bean;

import org.json.JSONObject;

/** A user as the server's JSON describes it; toString gives that JSON. */
public class UserInfo {
    private final JSONObject json;

    public UserInfo(JSONObject json) {
        this.json = json;
    }

    public boolean isAnchor() {
        return json.optBoolean("isAnchor");
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getNickname() {
        return json.optString("nickname");
    }

    public String getMobile() {
        return json.optString("mobile");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
