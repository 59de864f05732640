/*
 * Carries one time-of-day reminder, linked to its reminder entry through drugRemindId.
 */
package com.lorsavio.libs.businessmedicalremind.model;

import com.lorsavio.libs.core.core.CoreVo;

public class DrugRemindTimes extends CoreVo{
	//提醒ID
	public String drugRemindId;
	//提醒时间ID
	public String remindTimeDateId;
	//提醒时分值
	public String remindTime;
}
