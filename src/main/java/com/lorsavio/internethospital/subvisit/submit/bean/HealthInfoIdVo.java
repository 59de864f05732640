/*
 * Carries the two string ids, healthinfoId and healthinfoSpecialId, in one CoreVo.
 */
package com.lorsavio.internethospital.subvisit.submit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class HealthInfoIdVo extends CoreVo {

    public String healthinfoId;
    public String healthinfoSpecialId;
}
