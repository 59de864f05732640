// Stand-in for the Alipay SDK (com.alipay.sdk.app, payment): only the members this app calls.
// Pay is a billing service that is not here: every payment ends as cancelled by the user, never paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Takes an order string and answers the pay result map (resultStatus, result, memo). */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocking call, to be made off the main thread. Answers resultStatus 6001 (cancelled by the user). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
