/*
 * Bundles a HealthAllergyVo and a HealthQuestionVo into one CoreVo so both parts travel together.
 */
package com.lorsavio.internethospital.subvisit.submit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class HealthInfoVo extends CoreVo {
    
    public HealthAllergyVo healthinfo;
    public HealthQuestionVo healthinfoSpecial;
}
