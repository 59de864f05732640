/* Stand-in for the NetEase IM SDK (语音 attachment): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

/**
 * 语音附件（本应用只收不发，仅还原消息体）
 */
public class AudioAttachment extends FileAttachment {

    public AudioAttachment(String attach) {
        super(attach);
    }
}
