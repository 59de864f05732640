/*
 * Holds the drug cost, the amount charged to the pooled account and a deadline.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class MedicinePlanInfoVo extends CoreVo {
    public double drugAmt;//药品费用
    public double planAmt;//划入统筹账户金额
    public long deadTime;//截止时间,
}
