/* Stand-in for the NetEase IM UIKit (voice message playback control): only the members this app calls. */
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;

/**
 * 语音消息播放控制。本应用的会话界面不播放语音，这里只记下播放用听筒还是扬声器
 */
public class MessageAudioControl {

    private static MessageAudioControl instance;

    private boolean earPhoneModeEnable;

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }
}
