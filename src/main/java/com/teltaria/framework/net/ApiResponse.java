/*
 * A missing code reads as -1, so ApiClient treats a reply without one as a failure; a missing
 * message is "".
 */
package com.teltaria.framework.net;

import org.json.JSONObject;

/**
 * The server's reply: {"code":0,"message":"…","data":{…}}. data is empty when the reply has none.
 */
public class ApiResponse {
    public final int code;
    public final String message;
    public final JSONObject data;

    public ApiResponse(JSONObject reply) {
        code = reply.optInt("code", -1);
        message = reply.optString("message");
        JSONObject body = reply.optJSONObject("data");
        data = body == null ? new JSONObject() : body;
    }
}
