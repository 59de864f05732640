package com.lorsavio.internethospital.subvisit.submit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

/**
 * 提交病情信息
 */

public class SickInfoVo extends CoreVo {

    public String symptom; //症状

    public String symptomRemark; //补充情况 可为空

    /**
     * isCough and isHos default to false. The String fields and picPaths stay null unless set.
     */
    public boolean isCough; //是否咳嗽

    public String sickTime; //病程字段

    public String medName; //病理名称

    public boolean isHos; //是否住院

    public String hosName; //医院与科室名字

    public String des; //病情描述
    
    public ArrayList<String> picPaths;//就诊证明--发起复诊问诊用（重复开方用不传）

}
