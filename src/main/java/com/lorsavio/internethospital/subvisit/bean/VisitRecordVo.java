/*
 * Holds one hospital visit record and formats its date, diagnosis type and location for display.
 * The year and month-day helpers return "" when visitDateTime is null. giveDiagnosisType maps the
 * codes 01 to 05 to short labels. hasRecipe derives its answer from the recipeNum count.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;

/**
 * HIS就诊记录信息
 */
public class VisitRecordVo extends CoreVo {

    public String visitId;
    public String sourceVisitId;//对应就诊历史表的ID
    public Long visitDateTime;//就诊/开检查时间
    public String orgId;//医院id
    public String localOrgId;//医院id
    public String clinicId;
    public String orgFullName;//医院名称
    public String deptRegId;//接诊科室Id(平台)
    public String localDeptRegId;//接诊科室Id(本地）
    public String standardDeptId;
    public String deptRegName;//科室名称 就诊用户科室名称
    public String doctorName;
    public String localDoctorId;
    public String diagnosisType;//诊断类型 01:门诊诊断 02:急诊诊断 03:留观诊断 04:住院诊断 05:体检诊断
    public String revisitStandardDeptName;//处方所在诊室名称
    public String diagnoseCode;//疾病诊断代码
    public String diagnoseName;//疾病诊断名称
    public String chiefComplaint;//主诉

    public String patientId;//HIS患者ID
    public String patientIdHis;//HIS患者ID
    public int recipeNum;

    public String giveDateYear() {
        if (visitDateTime == null) return "";
        return DateUtil.getDateTime("yyyy", visitDateTime);
    }

    public String giveDateMMdd() {
        if (visitDateTime == null) return "";
        return DateUtil.getDateTime("MM/dd", visitDateTime);
    }

    public String giveDiagnosisType() {
        if (diagnosisType != null) {
            // The null check comes first because a switch on a null String throws
            // NullPointerException. Codes outside 01–05 fall through to "".
            switch (diagnosisType) {
                case "01":
                    return "门诊";
                case "02":
                    return "急诊";
                case "03":
                    return "留观";
                case "04":
                    return "住院";
                case "05":
                    return "体检";
            }
        }
        return "";
    }

    public boolean hasRecipe() {
        // recipeNum defaults to 0, so a record without a count reports no recipe.
        return recipeNum > 0;
    }

    public String giveHis() {
        // The visit date goes on the first line and "hospital/department" on the second.
        return DateUtil.getDateTime("yyyy-MM-dd", visitDateTime) + "\n" +
                orgFullName + "/" + deptRegName;
    }
}
