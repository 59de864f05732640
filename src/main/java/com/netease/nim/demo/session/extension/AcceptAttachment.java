/*
 * Attachment with type code 14 whose payload is kept as JSON text; getValue and getMsg each
 * reparse that text and return the "value" or "msg" string, or null when parsing yields nothing.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class AcceptAttachment extends CustomAttachment {

    private String content;

    public AcceptAttachment(){
        super(14);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = null;
        try {
            // Exceptions from malformed text are discarded here, so the getters get null instead
            // of a crash.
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

    @Override
    public String getValue() {
        // The text is reparsed on every call, so a later setContent shows up at once.
        JSONObject json = packData();
        if (json == null) {return null;}
        return json.getString("value");
    }

    public String getMsg() {
        JSONObject json = packData();
        if (json == null) {return null;}
        return json.getString("msg");
    }


}
