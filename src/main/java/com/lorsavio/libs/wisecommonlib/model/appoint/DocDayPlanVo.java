/*
 * Merges the morning and afternoon plans of one day into one object keyed by a formatted date
 * string. Equality and hashing use only that string, so list lookups treat two instances for the
 * same day as one.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * (每日排班信息) 上下午排班信息的合并类
 */
public class DocDayPlanVo extends CoreVo {
    private String dateStr;//MM月dd日  周*
    private RegplansVo amPlan;//上午
    private RegplansVo pmPlan;//下午

    public DocDayPlanVo() {
    }

    public DocDayPlanVo(RegplansVo regPlanInfoVo) {
        add(regPlanInfoVo);
    }

    public void add(RegplansVo regPlanInfoVo) {
        if (regPlanInfoVo == null) return;
        // Code "1" fills amPlan and "2" fills pmPlan; any other code, such as night "3", sets no
        // slot but can still set the date.
        if (TextUtils.equals(regPlanInfoVo.planTime, "1")) {
            this.amPlan = regPlanInfoVo;
        } else if (TextUtils.equals(regPlanInfoVo.planTime, "2")) {
            this.pmPlan = regPlanInfoVo;
        }

        // The date comes from the first non-null plan added and is kept after that.
        if (TextUtils.isEmpty(dateStr)) {
            this.dateStr = regPlanInfoVo.getWorkDateStr1();
        }
    }


    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public RegplansVo getAmPlan() {
        return amPlan;
    }

    public void setAmPlan(RegplansVo amPlan) {
        this.amPlan = amPlan;
    }

    public RegplansVo getPmPlan() {
        return pmPlan;
    }

    public void setPmPlan(RegplansVo pmPlan) {
        this.pmPlan = pmPlan;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        DocDayPlanVo item = (DocDayPlanVo) obj;
        return TextUtils.equals(this.dateStr, item.getDateStr());
    }

    @Override
    public int hashCode() {
        if (dateStr == null) return -1;
        return dateStr.hashCode();
    }
}
