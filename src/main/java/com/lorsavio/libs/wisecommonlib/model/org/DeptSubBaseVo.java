/*
 * Sub-department record whose deptId points to the department above it; isQueue and ifCodeStatus
 * turn the string flags queueFlag and codeStatus into booleans.
 */
package com.lorsavio.libs.wisecommonlib.model.org;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 功能描述：预约查询里的单个子科室信息 （一个DeptBaseVo可能对应多个子科室）
 */

public class DeptSubBaseVo extends CoreVo {
    public String deptId;//所属上一层deptId
    public String localDeptId;//本地科室编码
    public String regDeptId;//RegDeptId
    public String regDeptName;//RegDeptName
    public String deptAddress;//部门地址
    public String lastModify;
    public String queueFlag;
    public String status;//科室是否被屏蔽，0：否，1：是
    public String localRegDeptId;
    public String orgId;
    public String mainFlag;//0 否 ；1是，主要科室
    public String codeStatus;//是否二维码

    /**
     * True only for the exact string "1"; null, "0" or any other value gives false.
     */
    public boolean isQueue() {
        return TextUtils.equals("1", queueFlag);
    }

    public boolean ifCodeStatus(){
        return "1".equals(codeStatus);
    }
}
