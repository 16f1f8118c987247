/*
 * Each call blocks the calling thread for one full request and reply, so callers wrap it in
 * Observables that move it to the IO scheduler.
 */
package com.teltaria.framework.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking call to the API server: GET without a form, form-encoded POST with one. A reply whose
 * code is not 0 becomes an IOException with the server's message. The system property api.server
 * (e.g. http://127.0.0.1:8080), when set, replaces the scheme and host of every request URL.
 */
public class ApiClient {

    public static ApiResponse request(String url, Map<String, String> form) throws IOException, JSONException {
        String server = System.getProperty("api.server");
        if (server != null) {
            url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    // Fields are joined with & and each key and value is URL-encoded as UTF-8; a
                    // null value is sent as the text null.
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                // Writing a body makes HttpURLConnection send a POST; without a form the request
                // stays a GET.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            ApiResponse response;
            try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter turns the whole body into one token. An HTTP error status
                // throws from getInputStream before any parsing.
                response = new ApiResponse(new JSONObject(reply.useDelimiter("\\A").next()));
            }
            if (response.code != 0) {
                throw new IOException(response.message);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
