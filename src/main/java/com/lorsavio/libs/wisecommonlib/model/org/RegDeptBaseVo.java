/*
 * Department record tied to one doctor, with getName and getInfo passing the department and doctor
 * names through StringUtil.notNull.
 */
package com.lorsavio.libs.wisecommonlib.model.org;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.StringUtil;

/**
 * 功能描述：移动护理-总院-选择医生接口
 */

public class RegDeptBaseVo extends CoreVo {
    public String regDeptId;//科室id
    public String regDeptName;//科室名
    public String orgId;//机构id
    public String orgFullName;//机构名称
    public String doctorName;//所属医生名称
    public String doctorId;//所属医生id

    public String getName() {
        return StringUtil.notNull(regDeptName);
    }

    public String getInfo() {
        return StringUtil.notNull(doctorName);
    }

    /**
     * orgId和regDeptId都一样即视为相同
     */
    @Override
    public boolean equals(Object obj) {
        // Doctor fields are ignored, so the same department listed under two doctors counts as
        // equal; TextUtils.equals treats two null ids as equal.
        RegDeptBaseVo other = (RegDeptBaseVo) obj;
        return TextUtils.equals(other.orgId, this.orgId) && TextUtils.equals(other.regDeptId, this.regDeptId);
    }
}
