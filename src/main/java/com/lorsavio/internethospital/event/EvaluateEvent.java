/*
 * Empty event type extending CoreVo, posted through InquiryEventUtil.
 */
package com.lorsavio.internethospital.event;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class EvaluateEvent extends CoreVo {
}
