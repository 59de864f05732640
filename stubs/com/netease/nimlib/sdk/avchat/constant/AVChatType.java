/* Stand-in for the NetEase IM SDK (audio/video call type): only the members this app calls. */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频通话类型
 */
public enum AVChatType {
    AUDIO(1),
    VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
