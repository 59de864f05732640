/*
 * Holds one patient's health history as plain fields: food and medication allergies, family
 * history, and the surgery or trauma record. The fields are read and written through getters and
 * setters, with no logic of their own. OrderDetailResponse carries one in its healthinfo field.
 */
package com.lorsavio.internethospital.business.orderdetail;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class HealthinfoResponse extends CoreVo {
    /**
     * Record id, separate from patientMemberId, which points to the patient the record belongs to.
     */
    private String id;
    private String patientMemberId;               // 就诊人id
    /**
     * Free text with no format checked here; like every field of this class it is null until set.
     */
    private String foodAllergy;
    private String medicalAllergy;
    private String familyDiseaseHistory;          // 家属病史
    private String operationOrTrauma;              // 手术及外伤情况

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatientMemberId() {
        return patientMemberId;
    }

    public void setPatientMemberId(String patientMemberId) {
        this.patientMemberId = patientMemberId;
    }

    public String getFoodAllergy() {
        return foodAllergy;
    }

    public void setFoodAllergy(String foodAllergy) {
        this.foodAllergy = foodAllergy;
    }

    public String getMedicalAllergy() {
        return medicalAllergy;
    }

    public void setMedicalAllergy(String medicalAllergy) {
        this.medicalAllergy = medicalAllergy;
    }

    public String getFamilyDiseaseHistory() {
        return familyDiseaseHistory;
    }

    public void setFamilyDiseaseHistory(String familyDiseaseHistory) {
        this.familyDiseaseHistory = familyDiseaseHistory;
    }

    public String getOperationOrTrauma() {
        return operationOrTrauma;
    }

    public void setOperationOrTrauma(String operationOrTrauma) {
        this.operationOrTrauma = operationOrTrauma;
    }
}
