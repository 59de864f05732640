/*
 * Maps one server-side chat history record onto the IM SDK's message model, so history fetched
 * over the network can be shown like other messages. The getters derive SDK values from the raw
 * fields. Direction comes from comparing fromUser with the logged-in account, and the session id
 * in turn depends on direction. The message type is decoded from the type string, and it selects
 * how body is parsed into an attachment. convert feeds these getters into a new message object,
 * and the list overload applies it to each record in order.
 */
package com.netease.nim.uikit.business.session.module.list.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.p.a;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryResponseSub extends CoreVo {

    public String id;

    public String msgidServer;

    public String msgidClient;

    public String type;

    public String fromUser;

    public String toUser;

    public String fromUserName;

    public String toUserName;

    /**
     * Message timestamp; it may be null, in which case getTime reports 0.
     */
    public Long msgTime;

    /**
     * JSON text that is parsed for both the remote extension and the push payload.
     */
    public String data;

    /**
     * Content for text messages, and the source string parsed into an attachment for the other
     * types.
     */
    public String body;

    public String buzType;

    public String buzId;

    public static a convert(HistoryResponseSub history) {
        // A null record yields null rather than an empty message.
        if (history == null) {
            return null;
        }

        a message = new a();
        message.a(history.getUuid());
        message.b(history.getSessionId());
        message.a(history.getSessionType());
        message.setFromAccount(history.getFromAccount());
        message.a(history.getMsgType().getValue());
        message.setStatus(history.getStatus());
        message.setDirect(history.getDirect());
        message.setContent(history.getContent());
        message.b(history.getTime());
        message.setAttachment(history.getAttachment());
        message.setAttachStatus(history.getAttachStatus());
        // getRemoteExtension and getPushPayload each parse data separately, so the two maps are
        // separate parse results of the same text.
        message.setRemoteExtension(history.getRemoteExtension());
        message.setPushPayload(history.getPushPayload());

        return message;
    }

    public static List<IMMessage> convert(List<HistoryResponseSub> histories) {
        // A null list returns null and an empty list returns an empty list. A null element becomes
        // a null entry, so the output size always matches the input size.
        if (histories == null) {
            return null;
        }
        ArrayList<IMMessage> data = new ArrayList<>();
        for (HistoryResponseSub history : histories) {
            data.add(convert(history));
        }

        return data;
    }


    /**
     * The client-side message id serves as the uuid.
     */
    public String getUuid() {
        return msgidClient;
    }

    /**
     * Session id is the peer (toUser when outgoing, fromUser when incoming); the session type is always P2P.
     */
    public String getSessionId() {
        return getDirect() == MsgDirectionEnum.Out ? toUser : fromUser;
    }

    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    public String getFromAccount() {
        return fromUser;
    }

    public MsgTypeEnum getMsgType() {
        // Matching is case-sensitive; a null or unrecognised string, such as "text", falls through
        // to undef.
        if ("TEXT".equals(type)) {
            return MsgTypeEnum.text;

        } else if ("AUDIO".equals(type)) {
            return MsgTypeEnum.audio;
        } else if ("PICTURE".equals(type)) {
            return MsgTypeEnum.image;
        } else if ("CUSTOM".equals(type)) {
            return MsgTypeEnum.custom;
        } else if ("FILE".equals(type)) {
            return MsgTypeEnum.file;
        } else if ("VIDEO".equals(type)) {
            return MsgTypeEnum.video;
        } else if ("LOCATION".equals(type)) {
            return MsgTypeEnum.location;
        } else {
            return MsgTypeEnum.undef;
        }
    }

    public MsgStatusEnum getStatus() {
        return MsgStatusEnum.success;
    }

    public MsgDirectionEnum getDirect() {
        // Direction depends on who is logged in. With account "u1", a record from "u1" is Out and
        // its session id is toUser. A record from "u2" is In and its session id is "u2".
        if (TextUtils.equals(NimUIKit.getAccount(), fromUser)) {
            return MsgDirectionEnum.Out;
        } else {
            return MsgDirectionEnum.In;
        }
    }

    public String getContent() {
        return body;
    }

    public long getTime() {
        // A null msgTime becomes 0 instead of throwing on unboxing.
        return msgTime != null ? msgTime : 0;
    }

    public MsgAttachment getAttachment() {
        // Custom bodies go to the parser registered with NimUIKit; text and undef messages have no
        // attachment and return null.
        if (getMsgType() == MsgTypeEnum.custom) {
            return NimUIKit.getCustomMsgAttachmentParser().parse(body);
        } else if (getMsgType() == MsgTypeEnum.audio) {
            return new AudioAttachment(body);
        } else if (getMsgType() == MsgTypeEnum.location) {
            return new LocationAttachment(body);
        } else if (getMsgType() == MsgTypeEnum.file) {
            return new FileAttachment(body);
        } else if (getMsgType() == MsgTypeEnum.image) {
            return new ImageAttachment(body);
        } else if (getMsgType() == MsgTypeEnum.video) {
            return new VideoAttachment(body);
        } else {
            return null;
        }
    }

    public AttachStatusEnum getAttachStatus() {
        return AttachStatusEnum.def;
    }

    public Map<String, Object> getRemoteExtension() {
        // If parsing yields null the map is null too; otherwise the JSONObject's inner map is
        // returned.
        JSONObject json = JSON.parseObject(data);
        return json != null ? json.getInnerMap() : null;
    }

    public Map<String, Object> getPushPayload() {
        JSONObject json = JSON.parseObject(data);
        return json != null ? json.getInnerMap() : null;
    }
}
