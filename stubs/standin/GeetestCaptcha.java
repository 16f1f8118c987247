/*
 * solve ignores the activity and shows nothing, unlike Geetest's SDK, which shows a puzzle.
 */
package standin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Geetest captcha SDK, which shows a puzzle over the activity for a challenge
 * from the server and hands back the user's answer. This one shows nothing: it plays a user who
 * solves the puzzle, answering as ApiStubServer checks it.
 */
public class GeetestCaptcha {
    /** Set by a test to play an answer to a challenge that the server never issued. */
    public static boolean answerUnissued;

    public static Map<String, String> solve(Activity activity, String challenge) {
        String answered = answerUnissued ? UUID.randomUUID().toString() : challenge;
        Map<String, String> result = new HashMap<>();
        result.put("geetest_challenge", answered);
        result.put("geetest_validate", ApiStubServer.validate(answered));
        result.put("geetest_seccode", answered);
        return result;
    }
}
