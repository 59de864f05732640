/*
 * Holds a guardian's name, ID document type and number, relationship, and a master index id.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 监护人信息
 */

public class GuardianVo extends CoreVo {
    public String guardianName;//监护人姓名
    public String guardianCardType;//监护人证件类型
    public String guardianCardNumber;//监护人证件号码
    public String guardianShip;  //监护关系
    public String mpiId;         //主索引ID
}
