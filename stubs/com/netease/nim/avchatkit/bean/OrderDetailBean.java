/* Stand-in for the NetEase AVChatKit (the consultation order a call and a chat session belong to): only the members this app calls. */
package com.netease.nim.avchatkit.bean;

import java.io.Serializable;

/**
 * 问诊订单：会话界面与通话用。buzId 订单（业务）id，itemCode 业务类型（01 图文、02 视频、04 复诊），
 * 时间为毫秒时间戳，from 为患者、to 为医生
 */
public class OrderDetailBean implements Serializable {

    private String buzId;
    private String itemCode;
    private String conStatus;
    private Long startTime;
    private Long endTime;
    private Long serverTime;
    private String fromeUserAccid;
    private String fromUserName;
    private String toUserAccid;
    private String toUserName;
    private String enviroment;
    private int doctorReplyFlag;
    private Long createTime;
    private boolean finished;

    public String getBuzId() {
        return buzId;
    }

    public void setBuzId(String buzId) {
        this.buzId = buzId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setConStatus(String conStatus) {
        this.conStatus = conStatus;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public void setFromeUserAccid(String fromeUserAccid) {
        this.fromeUserAccid = fromeUserAccid;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setToUserAccid(String toUserAccid) {
        this.toUserAccid = toUserAccid;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setEnviroment(String enviroment) {
        this.enviroment = enviroment;
    }

    public void setDoctorReplyFlag(int doctorReplyFlag) {
        this.doctorReplyFlag = doctorReplyFlag;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
