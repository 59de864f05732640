/*
 * Holds one consultation order and formats its fields for display and for countdowns. Both
 * countdowns subtract the server-reported serverTime rather than reading the device clock.
 * givePayLeftTime uses createDt with a 15-minute window, and givePayRemainTime uses visitStartTime
 * with a 24-hour window. convertOrderDetailBean maps the order onto an OrderDetailBean for the
 * call library. giveDoc builds a DocVo through a fastjson round trip.
 */
package com.lorsavio.internethospital.subvisit.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nim.avchatkit.bean.OrderDetailBean;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.internethospital.extra.DateFormatUtils;
import com.lorsavio.internethospital.subvisit.util.DicUtil;

public class VisitOrderVo extends CoreVo {

    public String orderNo;//订单ID
    public String revisitId;//复诊单ID
    public String visitId;
    public String userId;//用户ID(患者和医生通用)
    public String userName;//用户昵称（患者用） 咨询用户名
    public String tenantId;
    public String orgId;
    public String localOrgId;//本地医院ID
    public String orgFullName;
    public String deptId;
    public String localDeptId; //本地科室ID
    public String deptName;
    public String revisitOrgId;
    public Long visitDateTime;
    public String doctorOnlineExtraId;//出诊安排ID
    public String revisitDoctorId; //接诊的医生id（平台医生）
    public String doctorName;
    public String doctorAvatar;
    public String startTime; //上班时间
    public String endTime; //下班时间
    public String doctorLevelText;
    public String patientAccId;//患者IM账号Id（患者和医生通用）
    public String doctorAccId;//医生IM账号Id（患者和医生通用）
    public String orderAmount;
    public int age;
    public Long createDt;
    public Long endDt;
    public Long serverTime;//服务器时间
    public Long visitStartTime;//开始时间
    public int score;
    public String cancelReason;
    public String residentCancelReason;
    public String commentStatus;//评价状态 1:已评价 2：未评价 ,0. 不展示
    public String commentStatusText;
    public String chiefComplaint;
    public String diagnoseCode;
    public String diagnoseName;
    public String orderStatus;
    public String orderStatusText;
    public String leafProductCode;
    public String productCode;
    public String mpiId;
    public String personName;
    public String sex;
    public String phoneNo;
    public String illnessPic;
    public String needDrugNames;//(需配购药品)
    public VisitOrderDesVo diseaseSituation;//病情描述
    public boolean haveRecipe;//是否开了处方
    public boolean haveDrugOrder;//是否有购药订单


    public String giveDate() {
        if (createDt == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", createDt);
    }

    public String givePerson() {
        return StringUtil.notNull(personName) + "  " + DicUtil.getGenderStr(sex) + "  " + age + "岁";
    }

    public String giveDocInfo() {
        return StringUtil.notNull(doctorName) + "  " + StringUtil.notNull(deptName);
    }

    public String givePayLeftTimeStr() {
        // givePayLeftTime would return 0 for missing times, but this guard returns "" so no
        // countdown text is shown at all.
        if (createDt == null || serverTime == null) return "";
        return "剩余" + DateUtil.msFormat(givePayLeftTime());
    }

    /**
     * 配置时间为15分钟
     */
    public long givePayLeftTime() {
        if (createDt != null && serverTime != null) {
            final long remain = 15 * 60 * 1000;
            // left = createDt + 900,000 − serverTime. If the server time is 300,000 ms after
            // creation, 600,000 ms (10 minutes) remain. Zero or negative results become 0.
            long left = createDt + remain - serverTime;
            if (left > 0) {
                return left;
            }
        }
        return 0;
    }

    /**
     * 配置时间为24小时
     */
    public long givePayRemainTime() {
        if (visitStartTime == null || serverTime == null) {
            return 0;
        }
        // Adds 86,400,000 ms to visitStartTime. If the server time is 86,000,000 ms after the
        // start, 400,000 ms remain; otherwise the result is clamped to 0.
        long left = visitStartTime + (3600 * 24 * 1000) - serverTime;
        if (left > 0) return left;
        return 0;
    }

    public String giveHis() {
        return DateUtil.getDateTime("yyyy-MM-dd", visitDateTime) + "\n" +
                orgFullName + "/" + deptName;
    }

    public DocVo giveDoc() {
        // Serialising this object and parsing it as DocVo copies every field whose JSON name
        // matches. price has no such counterpart here, so it is filled from orderAmount
        // afterwards.
        DocVo docVo = JSON.parseObject(JSON.toJSONString(this), DocVo.class);
        docVo.price = orderAmount;
        return docVo;
    }

    public boolean ifEval() {
        return TextUtils.equals("1", commentStatus);
    }

    public OrderDetailBean convertOrderDetailBean() {
        OrderDetailBean bean = new OrderDetailBean();
        bean.setBuzId(revisitId);
        bean.setItemCode("04");
        bean.setStartTime(createDt);
        bean.setEndTime(endDt);
        bean.setServerTime(serverTime);
        bean.setFromeUserAccid(patientAccId);
        bean.setFromUserName(personName);
        bean.setToUserAccid(doctorAccId);
        bean.setToUserName(doctorName);
        bean.setEnviroment(Constants.ENVIRONMENT);
        bean.setCreateTime(createDt);
        // Status "03" or "05" marks the order finished; any other value, including null, leaves it
        // unfinished.
        if (TextUtils.equals(orderStatus, "03") || TextUtils.equals(orderStatus, "05")) {//已完成
            bean.setFinished(true);
        } else {
            bean.setFinished(false);
        }
        return bean;
    }


    public String getWorkTime() {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }
        // startTime is parsed as yyyy-MM-dd HH:mm:ss twice, once for the month-day part and once
        // for the hour. endTime supplies only the closing hour, giving "MM月dd日 HH:mm-HH:mm". Only
        // startTime is checked for emptiness.
        return DateFormatUtils.formatDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日")
                + " " + DateFormatUtils.formatDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-" + DateFormatUtils.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getOrderStatusStr() {
        // Only status "04" yields a label; every other status gives "".
        if (TextUtils.equals(orderStatus, "04")) {
            return "未开始";
        } else {
            return "";
        }
    }

}
