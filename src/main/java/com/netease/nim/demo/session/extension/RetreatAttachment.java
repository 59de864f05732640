/*
 * Silent-recall attachment with type code 13, kept as JSON text like the other attachments here.
 * Each getter reparses the text and reads one key: "value", "msg" or the integer "show". The
 * visibility constants All, DOC, PATIENT and NONE are the show codes 0, 1, 2 and 3.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * <b>@description</b> 悄悄撤回 <br>
 */
public class RetreatAttachment extends CustomAttachment {

    public static final int All = 0;
    public static final int DOC = 1;
    public static final int PATIENT = 2;
    public static final int NONE = 3;

    private String content;

    public RetreatAttachment(){
        super(13);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = null;
        try {
            // Invalid or absent content turns into null here, and each getter checks for that
            // before reading.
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
        JSONObject json = packData();
        if (json == null) {return null;}
        return json.getString("value");
    }

    public String getMsg() {
        JSONObject json = packData();
        if (json == null) {return null;}
        return json.getString("msg");
    }

    /**
     * 取值
     * 0 全部可见
     * 1 医生可见
     * 2 患者可见
     * 3 都不可见
     */
    public int getShow() {
        JSONObject json = packData();
        if (json == null) {return 0;}
        // getIntValue yields 0 for an absent key, so a payload without "show" counts as All.
        return json.getIntValue("show");
    }


}
