/* Stand-in for the NetEase IM SDK (message types): only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息类型
 */
public enum MsgTypeEnum {
    undef(-1),
    text(0),
    image(1),
    audio(2),
    video(3),
    location(4),
    file(6),
    custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按类型值取类型，未知值为 undef
     */
    public static MsgTypeEnum typeOfValue(int value) {
        for (MsgTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undef;
    }
}
