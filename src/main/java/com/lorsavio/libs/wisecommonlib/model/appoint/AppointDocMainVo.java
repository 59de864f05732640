/*
 * Gathers a doctor's profile, organization entries, collection id and raw schedule list, and
 * derives display tables from the schedule. initWeekPlan must run after regPlans is set; it
 * rebuilds four parallel seven-entry lists (day labels plus morning, afternoon and night plans)
 * that the getters return. initDayPlanList separately groups the same plans into one DocDayPlanVo
 * per day.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.wisecommonlib.model.org.RegDeptBaseVo;

import java.util.ArrayList;
import java.util.Calendar;

public class AppointDocMainVo extends CoreVo {
    /**
     * 本机构医生信息
     */
    public RegDeptBaseVo mainOrgRegDoc;

    /**
     * 其他机构医生信息
     */
    public ArrayList<RegDeptBaseVo> orgRegDocs;

    /**
     * 医生的排班信息列表
     */
    public ArrayList<RegplansVo> regPlans;

    /**
     * 医生信息
     */
    public AppointDocDetailVo doctorModel;

    /**
     * 收藏的id，大于0代表已收藏
     */
    public int collectionId;

    /**
     * 以下数据根据regPlans的数据生成
     */
    ArrayList<String> dateList = new ArrayList<>();
    /**
     * These line up with dateList by index; a slot with no plan on that day holds an empty
     * RegplansVo, never null.
     */
    ArrayList<RegplansVo> amPlans = new ArrayList<>();
    ArrayList<RegplansVo> pmPlans = new ArrayList<>();
    ArrayList<RegplansVo> ntPlans = new ArrayList<>();

    public ArrayList<String> getDateList() {
        return dateList;
    }

    public ArrayList<RegplansVo> getAmPlans() {
        return amPlans;
    }

    public ArrayList<RegplansVo> getPmPlans() {
        return pmPlans;
    }

    public ArrayList<RegplansVo> getNtPlans() {
        return ntPlans;
    }

    ArrayList<DocDayPlanVo> dayPlanList = new ArrayList<>();

    /**
     * Null when there are no plans; otherwise each plan goes through addDayPlan in list order and
     * the dayPlanList field itself is returned.
     */
    public ArrayList<DocDayPlanVo> initDayPlanList() {
        if (regPlans == null || regPlans.isEmpty()) {
            return null;
        } else {
            for (RegplansVo item : regPlans) {
                addDayPlan(new DocDayPlanVo(item));
            }
            return dayPlanList;
        }
    }

    private void addDayPlan(DocDayPlanVo docDayPlanVo) {
        // contains uses DocDayPlanVo.equals, which compares only the day string, so a later plan
        // on the same day merges into the existing entry, e.g. an afternoon plan fills the pmPlan
        // of that day's morning entry. The new wrapper holds at most one slot, so whichever is
        // non-null is passed on.
        if (dayPlanList.contains(docDayPlanVo)) {
            dayPlanList.get(dayPlanList.indexOf(docDayPlanVo)).add(docDayPlanVo.getAmPlan() != null ? docDayPlanVo.getAmPlan() : docDayPlanVo.getPmPlan());
        } else {
            dayPlanList.add(docDayPlanVo);
        }
    }

    /**
     * 是否有上午排班
     */
    public boolean hasAm() {
        return hasPlanTime(RegplansVo.PLAN_TIME_AM);
    }

    /**
     * 是否有下午排班
     */
    public boolean hasPm() {
        return hasPlanTime(RegplansVo.PLAN_TIME_PM);
    }

    /**
     * 是否有夜间排班
     */
    public boolean hasNt() {
        return hasPlanTime(RegplansVo.PLAN_TIME_NT);
    }

    /**
     * False when regPlans is null or empty; otherwise true at the first plan whose planTime equals
     * the code.
     */
    private boolean hasPlanTime(String amPlanTime) {
        if (hasPlan()) {
            for (RegplansVo item : regPlans) {
                if (TextUtils.equals(amPlanTime, item.planTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 格式化数据
     */
    public void initWeekPlan(long timeInMillis) {
        dateList.clear();
        amPlans.clear();
        pmPlans.clear();
        ntPlans.clear();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        // Adding 0 on the first pass and 1 after gives seven consecutive days from the given time,
        // e.g. a Monday start covers Monday to Sunday.
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
            String week = DateUtil.getWeek(calendar.getTimeInMillis());
            String date = DateUtil.getDateTime("MM.dd", calendar.getTimeInMillis());
            String item1 = week + "\n" + date;
            dateList.add(item1);

            RegplansVo plan;

            plan = getPlan(RegplansVo.PLAN_TIME_AM, regPlans, calendar.getTimeInMillis());
            amPlans.add(plan);

            plan = getPlan(RegplansVo.PLAN_TIME_PM, regPlans, calendar.getTimeInMillis());
            pmPlans.add(plan);

            plan = getPlan(RegplansVo.PLAN_TIME_NT, regPlans, calendar.getTimeInMillis());
            ntPlans.add(plan);
        }
    }

    /**
     * Returns the first plan whose workDate falls on the same day with the given slot code; plans
     * without a date are skipped, and an empty RegplansVo is returned when nothing matches.
     */
    private RegplansVo getPlan(String planTime, ArrayList<RegplansVo> plans, long currentTimeInMillis) {
        //检查数据
        if (plans == null || plans.isEmpty()) {
            return new RegplansVo();
        }
        for (RegplansVo plan : plans) {
            if (plan.workDate == null) {
                continue;
            }
            if (DateUtil.isSameDay(currentTimeInMillis, plan.workDate)
                    && TextUtils.equals(planTime, plan.planTime)) {
                return plan;
            }
        }
        //如果没找到，则构建空对象
        RegplansVo plan = new RegplansVo();
        return plan;
    }

    public boolean hasPlan() {
        return regPlans != null && !regPlans.isEmpty();
    }

    /**
     * 排班起始日期，固定为当前时间加24小时
     */
    public long getPlanStartDate() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms after the current clock, so the value changes on
        // every call.
        return System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    }

    public boolean isCollect() {
        return collectionId > 0;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }
}
