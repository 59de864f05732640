package com.lorsavio.internethospital.subvisit.submit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreEvent;

/**
 * 提交信息后
 */

public class RevisitSubmitEvent extends CoreEvent {
}
