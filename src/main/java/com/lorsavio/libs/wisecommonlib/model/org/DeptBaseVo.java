/*
 * Department record within an organisation that carries its sub-departments in regs; ifCodeStatus
 * reports true only when codeStatus is exactly "1".
 */
package com.lorsavio.libs.wisecommonlib.model.org;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.ArrayList;

/**
 * 功能描述：科室基本信息
 */

public class DeptBaseVo extends CoreVo {

    public String orgId;
    public String deptId;
    public String orgFullName;//医院名称
    public String orgShortName;//医院简称
    public String deptName;//科室名称
    public String codeStatus;//是否二维码

    public ArrayList<DeptSubBaseVo> regs;


    //和业务有关
    public boolean isSelected;

    public boolean ifCodeStatus(){
        return "1".equals(codeStatus);
    }
}
