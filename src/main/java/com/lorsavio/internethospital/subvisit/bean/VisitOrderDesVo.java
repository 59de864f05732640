package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class VisitOrderDesVo extends CoreVo {
    public String dataId;
    public String revisitId;
    public String symptomDesc;
    public String illnessPic;
    public String chiefComplaint;
    public String symptomDuration;//症状持续时间  01:1天内 02:2天至1周 03:1周至半个月 04:半个月至1个月 05:1个月至半年 06:半年以上
    public String symptomDurationText;
    public String drugName;
    public String symptomName;
    public String encounterOrgName;
    /**
     * Codes in this class are kept as strings such as "03", with display text held alongside where
     * one exists.
     */
    public String encounterOutFlag;//门或慢诊标识 1:门诊  2急诊  3慢性病
}
