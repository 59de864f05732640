/*
 * Holds no state; it only maps codes. getIcon turns a business type into a drawable. isInClick
 * decides whether a notification code has a destination, and msgRouter checks it first before
 * opening that destination by route path. A list row can therefore call isInClick to decide on a
 * tap and msgRouter to act on it.
 */
package com.lorsavio.wise.message.util;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.wise.message.R;
import com.lorsavio.wise.message.business.detailList.MsgDetailVo;

/**
 * 消息工具：业务类型的图标，通知编码对应的跳转
 */
public class MsgUtil {
    /** 业务类型：系统通知 */
    public static final String TYPE_SYSTEM = "01";
    /** 业务类型：预约提醒 */
    public static final String TYPE_APPOINT = "02";
    /** 业务类型：健康资讯 */
    public static final String TYPE_HEALTH = "03";
    /** 业务类型：用药提醒 */
    public static final String TYPE_MEDICAL_REMIND = "04";

    /** 通知编码：预约成功 / 预约取消，打开预约记录 */
    public static final String CODE_APPOINT_SUCCESS = "appointSuccess";
    public static final String CODE_APPOINT_CANCEL = "appointCancel";
    /** 通知编码：健康资讯，打开资讯详情（businessId 为资讯 id） */
    public static final String CODE_HEALTH_NEWS = "healthNews";
    /** 通知编码：用药提醒，打开用药提醒 */
    public static final String CODE_MEDICAL_REMIND = "medicalRemind";

    /**
     * Only static members, so no instances.
     */
    private MsgUtil() {
    }

    /**
     * 业务类型的图标，未知类型用默认图标
     */
    public static int getIcon(String businessType) {
        // equals is called on the constant, so a null or unknown businessType reaches the default
        // icon instead of throwing.
        if (TYPE_SYSTEM.equals(businessType)) {
            return R.drawable.wisemsg_ic_system;
        } else if (TYPE_APPOINT.equals(businessType)) {
            return R.drawable.wisemsg_ic_appoint;
        } else if (TYPE_HEALTH.equals(businessType)) {
            return R.drawable.wisemsg_ic_health;
        } else if (TYPE_MEDICAL_REMIND.equals(businessType)) {
            return R.drawable.wisemsg_ic_remind;
        }
        return R.drawable.wisemsg_ic_default;
    }

    /**
     * 该通知是否可点击跳转（有对应页面）
     */
    public static boolean isInClick(String notificationCode) {
        // A null code matches none of the four constants and gives false.
        return CODE_APPOINT_SUCCESS.equals(notificationCode)
                || CODE_APPOINT_CANCEL.equals(notificationCode)
                || CODE_HEALTH_NEWS.equals(notificationCode)
                || CODE_MEDICAL_REMIND.equals(notificationCode);
    }

    /**
     * 按通知编码跳转，不可点击的通知不处理
     */
    public static void msgRouter(Activity activity, MsgDetailVo item) {
        // Non-clickable items return here, so each branch below only handles one of the four
        // clickable codes.
        if (item == null || !isInClick(item.notificationCode)) {
            return;
        }
        // Both appointment codes open the same appointment order list.
        if (CODE_APPOINT_SUCCESS.equals(item.notificationCode) || CODE_APPOINT_CANCEL.equals(item.notificationCode)) {
            CommonArouterGroup.gotoActivity("/wise_businessAppoint/AppointOrderFragmentActivity");
        } else if (CODE_HEALTH_NEWS.equals(item.notificationCode)) {
            // HealthActivity 读取 param 中的 id、title
            JSONObject param = new JSONObject();
            // businessId and title are passed as they are, including null.
            param.put("id", item.businessId);
            param.put("title", item.title);
            // Unlike the other branches, this one builds the route itself so it can attach param
            // and navigate from the given activity.
            CommonArouterGroup.getArouter("/wise_wiseHealth/HealthActivity").withString("param", param.toJSONString()).navigation(activity);
        } else if (CODE_MEDICAL_REMIND.equals(item.notificationCode)) {
            CommonArouterGroup.gotoActivity("/wise_businessMedicalRemind/MedicationReminderActivity");
        }
    }
}
