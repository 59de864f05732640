/*
 * Attachment with type code 10 whose JSON payload, kept as text, is decoded on demand into a
 * DosageRecipeVo; parseData and setContent both replace that text.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DosageRecipeAttachment extends CustomAttachment {

    private String content;

    public DosageRecipeAttachment() {
        super(10);
    }


    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        // Malformed text leaves json null, and getVo passes that on as null.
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

    public DosageRecipeVo getVo() {
        JSONObject json = packData();
        if (json == null) {
            return null;
        }
        try {
            // A type mismatch, such as non-numeric text for the Long invalidDate field, makes Gson
            // throw JsonSyntaxException; that is printed and mapped to null.
            return new Gson().fromJson(json.toJSONString(), DosageRecipeVo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
