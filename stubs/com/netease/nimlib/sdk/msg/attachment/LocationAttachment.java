/* Stand-in for the NetEase IM SDK (location attachment): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

/**
 * 地理位置附件（本应用只收不发，原样保留消息体）
 */
public class LocationAttachment implements MsgAttachment {

    private final String attach;

    public LocationAttachment(String attach) {
        this.attach = attach;
    }

    @Override
    public String toJson(boolean send) {
        return attach;
    }
}
