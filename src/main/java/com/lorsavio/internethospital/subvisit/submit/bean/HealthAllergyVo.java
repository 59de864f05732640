/*
 * Holds one patient's health-history answers in four categories: family or congenital disease,
 * food allergy, drug allergy, and major surgery or trauma. Each category is kept as three parallel
 * strings, alongside a record id and mpiId.
 */
package com.lorsavio.internethospital.subvisit.submit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class HealthAllergyVo extends CoreVo {
    public String id;
    //先天疾病
    public String familyDiseaseHistory;
    public String familyDiseaseHistoryInput;
    public String familyDiseaseHistoryCodes;
    //食物过敏史
    public String foodAllergy;
    public String foodAllergyInput;
    public String foodAllergyCodes;
    //医药过敏史
    public String medicalAllergy;
    public String medicalAllergyInput;
    public String medicalAllergyCodes;
    //重大手术或创伤
    public String operationOrTrauma;
    public String operationOrTraumaInput;
    public String operationOrTraumaCodes;

    public String mpiId;
}
