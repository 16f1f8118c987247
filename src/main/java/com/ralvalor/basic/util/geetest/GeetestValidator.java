/*
 * Fetches a captcha challenge from the server on the IO scheduler, then has the user solve it in
 * the given activity. The map stage runs on that same background thread, and callers add their own
 * form fields to the emitted map.
 */
package com.ralvalor.basic.util.geetest;

import android.app.Activity;

import com.ralvalor.basic.util.UrlConfig;
import com.teltaria.framework.net.ApiClient;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import java.util.Map;

import standin.GeetestCaptcha;

/** Captcha before an SMS code: a challenge from the server, solved; emits the geetest_* fields. */
public class GeetestValidator {

    public static Observable<Map<String, String>> verify(Activity activity) {
        return Observable.fromCallable(() -> ApiClient.request(UrlConfig.getGeetestUrl(), null).data)
                .subscribeOn(Schedulers.io())
                .map((JSONObject challenge) -> GeetestCaptcha.solve(activity, challenge.getString("challenge")));
    }
}
