/*
 * Adds schedule-type and availability checks to the inherited doctor fields, and copies
 * identifying fields into a new RegDeptBaseVo.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import android.text.TextUtils;

import com.lorsavio.libs.wisecommonlib.model.org.DocBaseVo;
import com.lorsavio.libs.wisecommonlib.model.org.RegDeptBaseVo;

public class AppointDocVo extends DocBaseVo {

    /**
     * 是否为医生排班
     */
    public boolean isDoc() {
        // planType "2" marks a doctor schedule and "1" a department schedule; any other value
        // counts as neither.
        return TextUtils.equals("2", planType);
    }

    /**
     * 是否为科室排班
     */
    public boolean isDept() {
        return TextUtils.equals("1", planType);
    }

    /**
     * 是否还有号
     */
    public boolean hasNum() {
        return TextUtils.equals("1", status);
    }

    public RegDeptBaseVo getRegDept() {
        // Builds a fresh object on each call, copying the doctor, organization and
        // registration-department ids and names.
        RegDeptBaseVo regDept = new RegDeptBaseVo();
        regDept.doctorId = this.doctorId;
        regDept.doctorName = this.doctorName;
        regDept.orgId = this.orgId;
        regDept.orgFullName = this.orgFullName;
        regDept.regDeptId = this.regDeptId;
        regDept.regDeptName = this.regDeptName;
        return regDept;
    }
}
