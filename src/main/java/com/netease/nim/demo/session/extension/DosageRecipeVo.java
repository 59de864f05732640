/*
 * Getter/setter bean that Gson fills from a recipe attachment's JSON. Gson sets the private fields
 * directly by reflection, so payload keys must match these field names. The setters are not needed
 * for decoding.
 */
package com.netease.nim.demo.session.extension;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class DosageRecipeVo extends CoreVo {

    // 处方单id
    private String recipeId;
    // 本次就诊id
    private String revisitId;
    /**
     * Both time fields are boxed Longs, so a missing key stays null instead of becoming 0. Callers
     * must check for null before unboxing.
     */
    private Long invalidDate;   // 有效日期
    private String orderNo;
    private String personName;
    private Long prescriptionCheckDt;   // 开处方时间
    private String value;

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getRevisitId() {
        return revisitId;
    }

    public void setRevisitId(String revisitId) {
        this.revisitId = revisitId;
    }

    public Long getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(Long invalidDate) {
        this.invalidDate = invalidDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Long getPrescriptionCheckDt() {
        return prescriptionCheckDt;
    }

    public void setPrescriptionCheckDt(Long prescriptionCheckDt) {
        this.prescriptionCheckDt = prescriptionCheckDt;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
