/*
 * Describes one consultation order: patient, doctor, department, status codes, amounts and
 * timestamps, with nested health info and patient member objects. Besides getters and setters it
 * derives three values: a cancellation message from payStatus, a business type code from itemCode,
 * and, through the static convert, an OrderDetailBean that DemoMessageActivity passes to the chat
 * fragment. That bean includes a finished flag chosen from conStatus. convert reads the response
 * only through its getters, so the fields must be set before it is called.
 */
package com.lorsavio.internethospital.business.orderdetail;

import android.text.TextUtils;

import com.netease.nim.avchatkit.bean.OrderDetailBean;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class OrderDetailResponse extends CoreVo {
    private String orderDetailId;
    private String doctorAvatar;
    private String orderNo;
    private String userId;
    private String userName;

    private String doctorId;
    private String doctorName;
    private String deptId;
    private String deptName;
    private String docScheduleId;
    private String itemCode;
    private String descr;
    private String conStatus;
    private String conStatusText;
    private String onlyPaid;
    private String payStatus;
    private String tenantId;
    private String productCode;
    private String commentStatus;
    private String commentStatusText;
    private String orderAmount;
    /**
     * Spelled patiendMemberId here and in its accessors, and kept apart from patientMember, which
     * holds the whole member object.
     */
    private String patiendMemberId;
    private String healthId;
    /**
     * Boxed Long, so an unset time stays null; convert passes startTime, endTime, serverTime and
     * createAt to the bean unchanged, null included.
     */
    private Long startTime;
    private Long endTime;
    private Long createAt;
    private Long firstConAt;
    private Long serverTime;
    private Long consultStartAt;
    private Long consutleEndAt;
    private String doctorOnlineExtraId;
    private String doctorAccId;
    private String doctorAccName;

    private String patientAccId;

    /**
     * Primitive, so it reads 0 until set; convert copies it to the bean as it is.
     */
    private int doctorReplyFlag;

    private String orgId;

    private String itemCodeText;

    private String currentStatusText;
    /**
     * patientMember decides the sender name in convert, while healthinfo is not read by any method
     * in this class.
     */
    private HealthinfoResponse healthinfo;
    private PatientMemberResponse patientMember;

    private int score;

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * TextUtils.equals handles null, so a payStatus of null or of anything other than "13" yields
     * the patient-cancelled message, and only "13" yields the refund-within-three-working-days
     * notice.
     */
    public String giveCancelInfo() {
        if (TextUtils.equals("13", payStatus)) {
            return "费用将在3个工作日内返还";
        }
        else {
            return "患者取消订单";
        }
    }

    public static OrderDetailBean convert(OrderDetailResponse response) {
        // A null response gives a null bean rather than an exception.
        if (response == null) {
            return null;
        }

        OrderDetailBean bean = new OrderDetailBean();
        // The order detail id becomes the bean's business id.
        bean.setBuzId(response.getOrderDetailId());

        bean.setItemCode(response.getItemCode());
        bean.setConStatus(response.getConStatus());
        bean.setStartTime(response.getStartTime());
        bean.setEndTime(response.getEndTime());
        bean.setServerTime(response.getServerTime());

        // The patient is the sender and the doctor the receiver: the patient account id fills the
        // from side, and the doctor account id and doctor name fill the to side.
        bean.setFromeUserAccid(response.getPatientAccId());
        // The member's name wins when a patient member is attached, and otherwise userName is
        // used; for example, no member and userName "A" gives fromUserName "A".
        if (response.getPatientMember() != null) {
            bean.setFromUserName(response.getPatientMember().getName());
        }
        else {
            bean.setFromUserName(response.getUserName());
        }

        bean.setToUserAccid(response.getDoctorAccId());
        bean.setToUserName(response.getDoctorName());
        // The environment comes from the shared Constants, not from the response.
        bean.setEnviroment(Constants.ENVIRONMENT);

        bean.setDoctorReplyFlag(response.getDoctorReplyFlag());

        bean.setCreateTime(response.getCreateAt());

        // Exactly four conStatus codes mark the order finished: "53", "12", "15" and "45". For
        // example, "12" sets finished to true, while "50", an empty string or null sets it to
        // false.
        if (TextUtils.equals(response.getConStatus(), "53")
            || TextUtils.equals(response.getConStatus(), "12")
            || TextUtils.equals(response.getConStatus(), "15")
            || TextUtils.equals(response.getConStatus(), "45")) {
            bean.setFinished(true);
        }
        else {
            bean.setFinished(false);
        }

        return bean;
    }

    public int getDoctorReplyFlag() {
        return doctorReplyFlag;
    }

    public void setDoctorReplyFlag(int doctorReplyFlag) {
        this.doctorReplyFlag = doctorReplyFlag;
    }

    public String getPatientAccId() {
        return patientAccId;
    }

    public void setPatientAccId(String patientAccId) {
        this.patientAccId = patientAccId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDoctorOnlineExtraId() {
        return doctorOnlineExtraId;
    }

    public void setDoctorOnlineExtraId(String doctorOnlineExtraId) {
        this.doctorOnlineExtraId = doctorOnlineExtraId;
    }

    public String getDoctorAccId() {
        return doctorAccId;
    }

    public void setDoctorAccId(String doctorAccId) {
        this.doctorAccId = doctorAccId;
    }

    /**
     * convert takes the receiver name from doctorName, not from this value.
     */
    public String getDoctorAccName() {
        return doctorAccName;
    }

    public void setDoctorAccName(String doctorAccName) {
        this.doctorAccName = doctorAccName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Not copied to the bean; the sender id in convert comes from patientAccId instead.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocScheduleId() {
        return docScheduleId;
    }

    public void setDocScheduleId(String docScheduleId) {
        this.docScheduleId = docScheduleId;
    }

    public String getItemCode() {
        return itemCode;
    }

    /**
     * Maps itemCode to a business type: "01" gives "30", "02" gives "40" and "03" gives "60", and
     * any other code gives null.
     */
    public String getBuzType() {
        // Needed before the switch, because switching on a null String throws
        // NullPointerException; an empty code also returns null here.
        if (TextUtils.isEmpty(itemCode)) {
            return null;
        }

        switch (itemCode) {
            case "01":
                return "30";

            case "02":
                return "40";

            case "03":
                return "60";
        }
        return null;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getConStatus() {
        return conStatus;
    }

    public void setConStatus(String conStatus) {
        this.conStatus = conStatus;
    }

    public String getOnlyPaid() {
        return onlyPaid;
    }

    public void setOnlyPaid(String onlyPaid) {
        this.onlyPaid = onlyPaid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public HealthinfoResponse getHealthinfo() {
        return healthinfo;
    }

    public void setHealthinfo(HealthinfoResponse healthinfo) {
        this.healthinfo = healthinfo;
    }

    public PatientMemberResponse getPatientMember() {
        return patientMember;
    }

    public void setPatientMember(PatientMemberResponse patientMember) {
        this.patientMember = patientMember;
    }

    public String getItemCodeText() {
        return itemCodeText;
    }

    public void setItemCodeText(String itemCodeText) {
        this.itemCodeText = itemCodeText;
    }

    public String getCommentStatusText() {
        return commentStatusText;
    }

    public void setCommentStatusText(String commentStatusText) {
        this.commentStatusText = commentStatusText;
    }

    public String getConStatusText() {
        return conStatusText;
    }

    public void setConStatusText(String conStatusText) {
        this.conStatusText = conStatusText;
    }

    public String getCurrentStatusText() {
        return currentStatusText;
    }

    public void setCurrentStatusText(String currentStatusText) {
        this.currentStatusText = currentStatusText;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public String getPatiendMemberId() {
        return patiendMemberId;
    }

    public void setPatiendMemberId(String patiendMemberId) {
        this.patiendMemberId = patiendMemberId;
    }

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    /**
     * Not copied by convert, which takes only the start, end, server and create times.
     */
    public Long getFirstConAt() {
        return firstConAt;
    }

    public void setFirstConAt(Long firstConAt) {
        this.firstConAt = firstConAt;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * consultStartAt and consutleEndAt are separate from startTime and endTime, and convert reads
     * only the latter pair.
     */
    public Long getConsultStartAt() {
        return consultStartAt;
    }

    public void setConsultStartAt(Long consultStartAt) {
        this.consultStartAt = consultStartAt;
    }

    public Long getConsutleEndAt() {
        return consutleEndAt;
    }

    public void setConsutleEndAt(Long consutleEndAt) {
        this.consutleEndAt = consutleEndAt;
    }

    /**
     * Primitive like doctorReplyFlag, so an order with no score set reads 0.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
