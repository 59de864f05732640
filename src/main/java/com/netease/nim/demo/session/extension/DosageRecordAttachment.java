/*
 * Attachment with type code 9 that holds an outpatient record payload as JSON text; getVo reparses
 * it and maps it onto DosageRecordVo with Gson.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

/**
 * 门诊病历 attachment
 */
public class DosageRecordAttachment extends CustomAttachment {

    private String content;

    public DosageRecordAttachment() {
        super(9);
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

    public DosageRecordVo getVo() {
        JSONObject json = packData();
        if (json == null) {
            return null;
        }
        // A JsonSyntaxException from Gson is not caught here, so it propagates to the caller
        // instead of becoming null.
        return new Gson().fromJson(json.toJSONString(), DosageRecordVo.class);
    }
}
