/*
 * Attachment with type code 7 whose payload is stored as JSON text; getMsg reparses it and returns
 * one string field, or null when parsing fails.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class FinishAttachment extends CustomAttachment {

    private String content;

    public FinishAttachment() {
        super(7);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(content);
        } catch (Exception ignored) {
        }
        return json;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsg() {
        JSONObject json = packData();
        if (json == null) {return null;}
        // Reads the "value" key, not "msg", so the payload must carry its text under that name.
        return json.getString("value");
    }
}
