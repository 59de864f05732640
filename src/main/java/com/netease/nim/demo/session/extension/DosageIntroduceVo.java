/*
 * Public-field value object that Gson fills from an introduction attachment; its only logic turns
 * encounterOutFlag into a yes/no display string.
 */
package com.netease.nim.demo.session.extension;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class DosageIntroduceVo extends CoreVo {

    public String orgFullName;
    public String drugName;
    public Integer coughFlag;

    public String revisitId;          //本次人就诊ID
    public String clinicId;             /*门诊病历*/
    public String sourceVisitId;
    public String chiefComplaint;    /* 主诉 */
    public String healthId;
    public String healthIdSpecial;
    public Integer encounterOutFlag;    /* 是否在院内就诊*/
    public ArrayList<String> pics;

    public final static int ENCOUNTER_OUT_FLAG_YES = 1;
    public final static int ENCOUNTER_OUT_FLAG_NO = 0;
    /***
     * 转换本院内标识
     */
    public String getEncounterOUtFlagValue() {
        // Returning before the comparisons matters, because comparing a null Integer with an int
        // constant unboxes it and throws NullPointerException.
        if (encounterOutFlag == null) {return null;}
        if (encounterOutFlag == ENCOUNTER_OUT_FLAG_YES) {
            return "是";
        } else if (encounterOutFlag == ENCOUNTER_OUT_FLAG_NO) {
            return "否";
        } else {
            // Any other value, for example 2, gives null, the same as an absent flag.
            return null;
        }
    }

}
