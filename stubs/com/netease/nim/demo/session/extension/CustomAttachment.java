/* Stand-in for the NetEase IM demo (base of its custom attachments): only the members this app calls. */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件。消息体为 {"type":类型, "data":{...}}，类型见 CustomAttachMentTypeDic；
 * 子类在 parseData 中读 data，在 packData 中写 data
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 由消息体的 data 还原，data 为空时不读
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        JSONObject data = packData();
        if (data != null) {
            json.put("data", data);
        }
        return json.toJSONString();
    }

    /**
     * data 中的 value，没有该字段的附件为 null
     */
    public String getValue() {
        return null;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
