/*
 * Prescription drug line carrying western and herbal fields, with helpers that format names,
 * usage, counts and days. Identity rests on the national standard code alone: equals and hashCode
 * use only drugCodeStandard. Two entries with the same code therefore collapse in sets and match
 * in list lookups, whatever their other fields hold.
 */
package com.lorsavio.internethospital.subvisit.bean;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;

/*处方详情*/
public class MedicineVo extends CoreVo {

    public String recipeNumber;
    public String recipeTypeCode;

    /*
    商品基础
区别于自定义商品

{
"drugCodeStandard": "JNSLD10396"  //国家标准编码
}
* */
    public String drugCodeStandard;

    /*
     * {
        "drugCode": "4545",
        "drugName": "盐酸羟嗪",
        "drugGenericName": "1ml",
        "drugType": "1",
        "drugSpecifications": "1ml*5支",
        "drugPackSpecificationRatio": "1",
        "drugPackSpecificationUnit": "01",
        "drugPackSpecificationUnitText": "支",
        "drugSendNumber": "2",
        "drugSendUnit": "04",
        "drugSendUnitText": "盒",
        "drugUsePathwaysCode": "010101",
        "drugUsePathwaysCodeText": "口腔(吞服)",
        "drugUseDose": "2",
        "drugUseDoseUnit": "02",
        "drugUseDoseUnitText": "片剂",
        "drugUsingRate": "50",
        "drugUsingRateText": "每日一次 (qd)",
        "pharmaceuticalDosageFormCode": "01",
        "pharmaceuticalDosageFormName": "注射剂",
        "drugProductionPlaceId": "1616770768550940674",
        "drugUseDays": "30",
        "remark": "每天固定时间服用"
      }*/

    public String drugCode;
    public String drugName;
    public String drugType;//药品形态 1：西药 2：中成药 3：中草药
    public String drugSpecifications;//规格
    public String drugProductionPlaceId;//产地id
    public String drugProductionPlaceName;
    public String pharmaceuticalDosageFormCode;//药剂型代码
    public String pharmaceuticalDosageFormName;//药剂型名称
    public int drugPackSpecificationRatio;//包装规格:1至9999；
    public String drugPackSpecificationUnit;//包装规则单位code
    public String drugPackSpecificationUnitText;//包装规格单位
    public String remark;//处方备注:中草药单位

    public int drugSendNumber;//配发数量，取值范围1~9999，不支持小数
    public String drugSendUnit; //配发数量单位
    public String drugSendUnitText;

    public String drugUsePathwaysCode;//用药途径
    public String drugUsePathwaysCodeText;
    public int drugUseDose;//每次用多少
    public String drugUseDoseUnit;//每次用多少的单位
    public String drugUseDoseUnitText;
    public String drugUsingRate;//频率
    public String drugUsingRateText;
    public int drugUseDays;//用药天数


    /**
     * Builds an entry holding only drugCodeStandard; because equals compares only that code, it
     * can act as a lookup key against full entries.
     */
    public MedicineVo(String drugCodeStandard) {
        this.drugCodeStandard = drugCodeStandard;
    }

    public MedicineVo() {
    }

    public String giveWesternName() {
        // Name plus specification separated by two spaces, with StringUtil.notNull guarding each
        // nullable part.
        return StringUtil.notNull(drugName) + "  " + StringUtil.notNull(drugSpecifications);
    }

    public String giveChineseName() {
        // Herbal form: name, dispensed count and send unit. Example: drugSendNumber 10 with unit
        // text "克" gives "<name>  10  克".
        return StringUtil.notNull(drugName) + "  " + drugSendNumber + "  " + StringUtil.notNull(drugSendUnitText);
    }

    public String giveWesternInfo() {
        // Joins dose, route and frequency texts; drugUseDose is an int, so an unset dose prints as
        // "每次0".
        return "用法：" + "  " + "每次" + drugUseDose + StringUtil.notNull(drugUseDoseUnitText) + "  "
                + StringUtil.notNull(drugUsePathwaysCodeText) + "  " + StringUtil.notNull(drugUsingRateText);
    }

    //    x1 包/盒/瓶
    public String giveCount() {
        // Example: drugSendNumber 2 with drugSendUnitText "盒" gives "x 2 盒". When the send unit
        // text is empty the pack unit text is used instead, and if both are empty the result ends
        // in a trailing space.
        StringBuilder builder = new StringBuilder();
        builder.append("x ");
        builder.append(drugSendNumber);
        builder.append(" ");
        if (!TextUtils.isEmpty(drugSendUnitText)) {
            builder.append(drugSendUnitText);
        } else if (!TextUtils.isEmpty(drugPackSpecificationUnitText)) {
            builder.append(drugPackSpecificationUnitText);
        }

        return builder.toString();
    }

    public String giveDays() {
        // An unset drugUseDays defaults to 0, giving "x 0 天".
        return "x " + drugUseDays + " 天";
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null. TextUtils.equals treats two null codes as equal, so
        // entries without a code all match each other.
        if (!(obj instanceof MedicineVo))
            return false;
        MedicineVo vo = (MedicineVo) obj;
        return TextUtils.equals(vo.drugCodeStandard, this.drugCodeStandard);
    }

    @Override
    public int hashCode() {
        // A null code hashes to -1, which stays consistent with equals treating all null codes as
        // equal.
        if (drugCodeStandard == null)
            return -1;
        else
            return drugCodeStandard.hashCode();
    }
}
