package com.lorsavio.libs.businessmedicalremind.model;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.List;

/**
 * Medication reminder record; counts and codes are kept as strings, most with a matching Text
 * field for display.
 */
public class DrugNameVo extends CoreVo{
	//药品名称
	public String drugName;
	//绑定人姓名
	public String personName;
	//绑定人id
	public String mpiId;
	//规格
	public String productCode;
	public String status;
	//服用间隔天数
	public String drugCycle;
	//服用间隔天数文字
	public String drugCycleText;
	//每次服药量
	public String quantityEveryTime;
	//服用单位编码
	public String quantityUnitEveryTime;
	//服用单位
	public String quantityUnitEveryTimeText;
	//提醒方式
	public String remindStyle;
	//提醒方式值
	public String remindStyleText;
	//开始服用日期
	public String drugBeginDate;
	//添加时间
	public String addTime;
	public String addUser;
	//每日提醒几次
	public String everyDayFrequency;
	//每日提醒几次文字
	public String everyDayFrequencyText;
	//提前提醒时间
	public String remindAdvance;
	//是否可见标识
	public String canSeeFlag;
	//提醒ID
	public String drugRemindId;
	//提醒标识
	public String remindFlag;
	//提前提醒时间文字
	public String remindAdvanceText;
	//每天提醒几次量
	public List<DrugRemindTimes> drugremindTimesList;
}
