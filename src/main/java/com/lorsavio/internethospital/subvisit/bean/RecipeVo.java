/*
 * Holds one prescription's data and turns it into display strings and into other bean types.
 * givePersonVo and giveVisitRecordVo copy patient and visit fields into new PersonVo and
 * VisitRecordVo objects. The visit copy takes its diagnosis text from giveDiseaseShow, not
 * straight from diagnoseName. The herbal-medicine helpers read the drugs list only when
 * RecipeUtil.isChinese accepts recipeTypeCode. The date helpers combine prescriptionDt with
 * recipeEffectiveDays. showName is filled only by putShowName.
 */
package com.lorsavio.internethospital.subvisit.bean;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.DataConverUtil;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.internethospital.business.selfpick.net.SelfPickResponse;
import com.lorsavio.internethospital.subvisit.bean.disease.DiseaseUtil;
import com.lorsavio.internethospital.subvisit.bean.disease.DiseaseVo;
import com.lorsavio.internethospital.subvisit.util.RecipeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方信息
 */
public class RecipeVo extends CoreVo {

    public String orderNo;
    public String orgFullName;
    public String orgId;
    public String localDeptRegId;
    public String deptRegId;
    public String deptRegName;
    public String recipeId;//处方编码
    public String recipeTypeCode;//处方类型编码
    public String recipeNumber;//处方编号
    public String recipeSource;//处方来源：0.医院处方 1.平台O2O处方 2.外部处方
    public double medicineDecoctingPrice;//中药处方代煎费

    public Long prescriptionDt;//开具时间(处方日期)
    public String diagnosisType;//诊断类型 01:门诊诊断 02:急诊诊断 03:留观诊断 04:住院诊断 05:体检诊断
    public String revisitId;
    public String doctorName;
    public String recheckDoctorName;
    public String reviewDoctorName;
    public String mpiId;
    public String personName;
    public String sex;
    public String sexText;
    public int age;
    public String phoneNo;
    public String idCard;
    public String idCardType;
    public String idCardTypeText;
    public String diagnoseCode;//疾病诊断代码
    public String diagnoseName;
    public ArrayList<DiseaseVo> mzDiagnoses;
    public String chiefComplaint;
    public String outpatientCode;//门诊号（就诊卡号）
    public String localDoctorId;//本地医生ID
    public String reviewLocalDoctorId;//复诊人本地医生ID
    public String revisitStandardDeptName;//处方所在诊室名称
    public double orderAmount;//处方金额
    public String drugUsePathwaysCode;//用药途径编码
    public String drugUsePathwaysCodeText;//用药途径编码文字
    public String drugUsingRate;//用药频率编码
    public String drugUsingRateText;//用药频率编码文字
    public int recipeEffectiveDays;//处方有效天数
    public String recipeExpiresStatus;//处方过期状态 1-是 2-否
    public String recipeOrderStatus;//处方订单状态 1-是 2-否
    public String recipeFreeStatus;//处方状态 1-可以购药 2-无法购药
    public String storePhone;//取药药店的联系电话
    public String chineseHerbalMedicineMethod;//中药用法
    public List<MedicineVo> drugs;//药品列表
    public String recipeBarCode;//处方条形码
    public String storeId;//配送药店ID
    public String storeName;//配送药店名称
    public String storeAddress;//配送药店地址
    /**
     * Private, and set only through putShowName, so giveShowName returns null until putShowName
     * has run.
     */
    private String showName;//冗余字段，治疗->中药处方、西药处方

    public int piecesChineseMedicineAgentNumb;//中药处方的取药份数（如中药7份，则在处方上显示“共7剂）
    public String piecesChineseMedicineMethod;//中药处方的取药方法

    /**
     * Builds a fresh PersonVo from this prescription's patient fields; the name goes through
     * setPersonName rather than direct field access.
     */
    public PersonVo givePersonVo() {
        PersonVo personVo = new PersonVo();
        personVo.mpiId = mpiId;
        personVo.sex = sex;
        personVo.phoneNo = phoneNo;
        personVo.setPersonName(personName);
        personVo.age = age;
        personVo.idCard = idCard;
        personVo.idCardType = idCardType;
        personVo.idCardTypeText = idCardTypeText;
        return personVo;
    }

    public VisitRecordVo giveVisitRecordVo() {
        VisitRecordVo visitRecordVo = new VisitRecordVo();
        visitRecordVo.orgFullName = orgFullName;
        visitRecordVo.orgId = orgId;
        visitRecordVo.localDeptRegId = localDeptRegId;
        visitRecordVo.deptRegId = deptRegId;
        visitRecordVo.deptRegName = deptRegName;
        visitRecordVo.diagnosisType = diagnosisType;
        visitRecordVo.diagnoseCode = diagnoseCode;
        // Uses giveDiseaseShow, so a non-empty mzDiagnoses list takes precedence over the plain
        // diagnoseName field.
        visitRecordVo.diagnoseName = giveDiseaseShow();
        visitRecordVo.chiefComplaint = chiefComplaint;
        visitRecordVo.revisitStandardDeptName = revisitStandardDeptName;
        return visitRecordVo;
    }


    public void putShowName(String name) {
        // The type label is read from recipeTypeCode at call time and stored with the name.
        // Changing recipeTypeCode later does not update showName until this method is called
        // again.
        this.showName = giveType() + name;
    }

    public String giveShowName() {
        return showName;
    }

    public String giveType() {
        return RecipeUtil.getRecipeStr(recipeTypeCode);
    }

    public String giveDate() {
        if (prescriptionDt != null) {
            return "开具日期：" + DateUtil.getDateTime("yyyy-MM-dd", prescriptionDt);
        }
        return "";
    }

    public String giveEffectiveDay() {
        // recipeEffectiveDays is an int that is 0 when unset, and 0 gets the same three-day text
        // as 3. Any other value, for example 7, gives "有效期7天".
        if (recipeEffectiveDays == 1) {
            return "处方当日有效";
        } else if (recipeEffectiveDays == 0 || recipeEffectiveDays == 3) {
            return "处方三日有效";
        } else {
            return "有效期" + recipeEffectiveDays + "天";
        }
    }

    public String giveDate2() {
        if (prescriptionDt != null) {
            String start = DateUtil.getDateTime("yyyy-MM-dd", prescriptionDt);
            String end = DateUtil.getDateTime("yyyy-MM-dd",
                    prescriptionDt + 24 * 3600 * 1000L * recipeEffectiveDays);
            return start + "至" + end;
        }
        return "";
    }

    public boolean ifExpire() {
        // Only the exact string "1" counts as expired; null or any other value gives false.
        return "1".equals(recipeExpiresStatus);
    }

    public boolean ifOrdered() {
        return "1".equals(recipeOrderStatus);
    }

    public String giveChineseName() {
        if (RecipeUtil.isChinese(recipeTypeCode)) {
            // Returns "" when the recipe is not herbal or has no drugs. Otherwise each drug's own
            // giveChineseName is joined with two spaces, leaving a trailing separator.
            if (drugs != null && !drugs.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (MedicineVo medicineVo : drugs) {
                    stringBuilder.append(medicineVo.giveChineseName()).append("  ");
                }
                return stringBuilder.toString();
            }
        }
        return "";
    }

    public String giveChineseInfo() {
        // piecesChineseMedicineAgentNumb is appended as is, so 7 gives "共7剂" and an unset value
        // gives "共0剂".
        return "用法：  " + StringUtil.notNull(chineseHerbalMedicineMethod) + "  " +
                StringUtil.notNull(drugUsingRateText) + "  共" + piecesChineseMedicineAgentNumb + "剂";
    }

    public String giveChineseCodes() {
        if (RecipeUtil.isChinese(recipeTypeCode)) {
            // Unlike giveChineseName, this returns null rather than "" when the recipe is not
            // herbal or the list is empty.
            if (drugs != null && !drugs.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (MedicineVo medicineVo : drugs) {
                    // Each drugCodeStandard is followed by a comma, so two drugs A and B give
                    // "A,B," with a trailing comma.
                    stringBuilder.append(medicineVo.drugCodeStandard).append(",");
                }
                return stringBuilder.toString();
            }
        }
        return null;
    }

    public boolean ifFree() {
        // TextUtils.equals compares null-tolerantly, so a null status is simply not free.
        return TextUtils.equals("1", recipeFreeStatus);
    }

    public String giveAddress() {
        return StringUtil.notNull(storeAddress);
    }

    public SelfPickResponse createAddress() {
        // DataConverUtil converts this whole bean into a SelfPickResponse. phone is then set
        // separately from storePhone, and only when the conversion returned an object.
        SelfPickResponse selfPickResponse = DataConverUtil.convertAtoB(this, SelfPickResponse.class);
        if (selfPickResponse != null) {
            selfPickResponse.phone = storePhone;
        }
        return selfPickResponse;
    }

    public String giveDiseaseShow() {
        // Falls back to diagnoseName when the structured list is null or empty.
        if (mzDiagnoses != null && !mzDiagnoses.isEmpty()) {
            return DiseaseUtil.listToStr(mzDiagnoses);
        } else {
            return diagnoseName;
        }
    }
}
