/*
 * Response value object carrying only the patient's name, read and written through a plain getter
 * and setter.
 */
package com.lorsavio.internethospital.business.orderdetail;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * 订单的就诊人，经 OrderDetailResponse.patientMember 带回
 */
public class PatientMemberResponse extends CoreVo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
