/*
 * Audio/video end message attachment that keeps its JSON payload as text: parseData stores the
 * incoming object as a string, and getState and getDuration each reparse it through packData to
 * read one integer. Both return 0 when the text cannot be parsed.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * <b>@description</b> 音视频结束msg <br>
 */
public class AVFinishAttachment extends CustomAttachment {
    public static final int MISS = 0;
    public static final int SUCCESS = 1;

    private String content;

    public AVFinishAttachment(){
        // Type code 11 goes to the base class; the attachments here each use a different code from
        // 7 to 14.
        super(11);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        // Parse exceptions are swallowed, so a malformed payload comes back as null rather than an
        // error.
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

    public int getState() {
        JSONObject json = packData();
        if (json == null) {return 0;}
        // getIntValue gives 0 for a missing "state" key, which reads the same as MISS.
        return json.getIntValue("state");
    }

    public int getDuration() {
        JSONObject json = packData();
        if (json == null) {return 0;}
        return json.getIntValue("duration");
    }

}
