/*
 * Describes one doctor schedule slot on one date, with capacity, price and a slot code, and
 * formats these for display. Counts decide the booking label, the slot code decides the
 * time-of-day text, and workDate feeds two date formats, the second of which DocDayPlanVo uses as
 * its day key.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.NumUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RegplansVo extends CoreVo {
    /**
     * Source-retention marker only, so it leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanTimeType {
    }

    public static final String PLAN_TIME_AM = "1";//上午
    public static final String PLAN_TIME_PM = "2";//下午
    public static final String PLAN_TIME_NT = "3";//夜间


    public Long workDate;//排班日期
    public String seqId;    //排班号源ID
    public String address;//出诊地点
    public int availableCount;//剩余号源数量
    public int totalCount;//总号源数量
    public double charge;//价格
    public String stopFlag;//是否停诊

    public String orgId;//医疗机构ID
    @PlanTimeType
    public String planTime;  //时段 1:上午 2:下午 3:夜间
    @Deprecated
    public String planType; //号源类型 1:科室排班 2:专家排班


    public boolean hasNum() {
        return availableCount > 0;
    }


    public boolean hasPlan() {
        return totalCount > 0;
    }

    public String getText() {
        // Free numbers give 预约, a slot with total above 0 but none left gives 约满, and a slot with
        // no capacity gives empty text; e.g. 0 of 20 gives 约满.
        if (hasNum()) {
            return "预约";
        } else if (hasPlan()) {
            return "约满";
        } else {
            return "";
        }
    }

    public String getAmPm() {
        if (planTime == null) return "";
        switch (planTime) {
            case PLAN_TIME_AM:
                return "上午";
            case PLAN_TIME_PM:
                return "下午";
            case PLAN_TIME_NT:
                return "晚上";
            default:
                return "";
        }
    }


    public String getWorkDateStr() {
        if (workDate == null) return "";

        // Yields the date, weekday and time-of-day joined by single spaces.
        String date = DateUtil.getDateTime("yyyy-MM-dd", workDate) + " ";
        String week = DateUtil.getWeek(workDate) + " ";
        String amPm = getAmPm();
        return date + week + amPm;
    }


    public String getWorkDateStr1() {
        if (workDate == null) return "";

        String date = DateUtil.getDateTime("MM月dd日", workDate) + "  ";
        String week = DateUtil.getWeek(workDate);
        return date + week;
    }


    public String getFeeStr() {
        return "￥" + NumUtil.numberFormat(charge);
    }


}
