/*
 * Attachment with type code 8 carrying an introduction record: the payload is stored as JSON text,
 * and getVo reparses it with fastjson and then maps it onto DosageIntroduceVo with Gson. If either
 * step fails, getVo returns null.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 介绍 attachment
 */
public class DosageIntroduceAttachment extends CustomAttachment {

    private String content;

    public DosageIntroduceAttachment() {
        super(8);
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

    public DosageIntroduceVo getVo() {
        // A new Vo is built on each call, so changing the returned object does not alter content.
        JSONObject json = packData();
        if (json == null) {
            return null;
        }
        try {
            // Gson rejects a key whose JSON type does not match its field by throwing
            // JsonSyntaxException, which is printed and turned into null.
            return new Gson().fromJson(json.toJSONString(), DosageIntroduceVo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
