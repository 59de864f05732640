/* Stand-in for the NetEase IM SDK (picture attachment): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 图片附件，另有宽 w、高 h
 */
public class ImageAttachment extends FileAttachment {

    private int width;
    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        super(attach);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        width = json.getIntValue("w");
        height = json.getIntValue("h");
    }

    @Override
    protected JSONObject save() {
        JSONObject json = super.save();
        json.put("w", width);
        json.put("h", height);
        return json;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
