// Stand-in for the Alipay SDK (com.alipay.sdk.app, sign-in authorisation): only the members this app calls.
// Sign-in through the Alipay app is a service that is not here: every authorisation ends as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Takes an auth info string and answers the auth result map (resultStatus, result, memo). */
public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Blocking call, to be made off the main thread. Answers resultStatus 6001 (cancelled by the user). */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
