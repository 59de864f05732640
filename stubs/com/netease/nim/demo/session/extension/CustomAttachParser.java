/* Stand-in for the NetEase IM demo (parser of its custom attachments): only the members this app calls. */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.dic.CustomAttachMentTypeDic;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 把 {"type":类型, "data":{...}} 还原成对应的自定义附件；不能解析或类型未知时为 null
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment;
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
        if (object == null || object.getInteger("type") == null) {
            return null;
        }
        switch (object.getIntValue("type")) {
            case CustomAttachMentTypeDic.FINISH:
                attachment = new FinishAttachment();
                break;
            case CustomAttachMentTypeDic.DOSAGE_INTRODUCE:
                attachment = new DosageIntroduceAttachment();
                break;
            case CustomAttachMentTypeDic.DOSAGE_RECORD:
                attachment = new DosageRecordAttachment();
                break;
            case CustomAttachMentTypeDic.DOSAGE_RECIPE:
                attachment = new DosageRecipeAttachment();
                break;
            case CustomAttachMentTypeDic.AV_FINISH:
                attachment = new AVFinishAttachment();
                break;
            case CustomAttachMentTypeDic.REMARK:
                attachment = new RemarkAttachment();
                break;
            case CustomAttachMentTypeDic.RETREAT:
                attachment = new RetreatAttachment();
                break;
            case CustomAttachMentTypeDic.ACCEPT:
                attachment = new AcceptAttachment();
                break;
            default:
                return null;
        }
        Object data = object.get("data");
        attachment.fromJson(data instanceof JSONObject ? (JSONObject) data : null);
        return attachment;
    }
}
