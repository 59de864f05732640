/* Stand-in for the NetEase IM SDK (视频 attachment): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

/**
 * 视频附件（本应用只收不发，仅还原消息体）
 */
public class VideoAttachment extends FileAttachment {

    public VideoAttachment(String attach) {
        super(attach);
    }
}
