/* Stand-in for the NetEase IM UIKit (user settings): only the members this app calls. */
package com.netease.nim.uikit.business.preference;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

public class UserPreferences {

    private static final String KEY_EAR_PHONE_MODE = "KEY_EAR_PHONE_MODE";

    /**
     * 语音是否用听筒播放，默认 true
     */
    public static boolean isEarPhoneModeEnable() {
        return NimUIKit.getContext().getSharedPreferences("UIKit", Context.MODE_PRIVATE)
                .getBoolean(KEY_EAR_PHONE_MODE, true);
    }
}
