/*
 * Groups one bound person's medication reminder entries with that person's name and mpiId.
 */
package com.lorsavio.libs.businessmedicalremind.model;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.List;

public class TodyRemindVo extends CoreVo{
	//绑定人姓名
	public String personName;
	//绑定人主索引
	public String mpiId;
	//用药提醒列表
	public List<DrugNameVo> drugList;
}
