/*
 * Wraps a list of doctor schedule entries together with start and end date values.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.ArrayList;

public class AppointDocListVo extends CoreVo {
    public ArrayList<AppointDocVo> regPlanInfoBeanList;
    public Long startDate;
    public Long endDate;
}
