// Stand-in for the Alipay SDK (com.alipay.sdk.app, sign-in authorisation): only the members this app calls.
// Sign-in is a service that is not here: the stand-in grants every authorisation, as the device's user
// agreeing in the Alipay app would, with an auth code that stands for this device's Alipay account.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Takes an auth info string and answers the auth result map (resultStatus, result, memo). */
public class AuthTask {

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocking call, to be made off the main thread. Answers resultStatus 9000 with
     * "success=true&result_code=200&auth_code=...&user_id=...": the same code for the same app id
     * on the same device, so the same Alipay user signs in each time.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String appId = Uri.parse("auth://?" + authInfo).getQueryParameter("app_id");
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String user = UUID.nameUUIDFromBytes((device + "|" + Build.FINGERPRINT).getBytes()).toString().replace("-", "");
        String code = UUID.nameUUIDFromBytes((appId + "|" + user).getBytes()).toString().replace("-", "");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + code + "&user_id=" + user.substring(0, 16));
        result.put("memo", "");
        return result;
    }
}
