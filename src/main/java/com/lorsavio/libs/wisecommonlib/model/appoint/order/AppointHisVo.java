/*
 * Holds one appointment record as received, with status and flags kept as code strings, and turns
 * them into display text. getDetailState and getStatePair both read clinicFlag, failFlag,
 * evaluationFlag and status through private helpers, testing the visit and failure flags before
 * status, to build the detail-page buttons and the status label. Other getters format dates, time
 * slots, patient certificate text and the doctor or department name. getAppointDoc copies the
 * organization, department and doctor fields into an AppointDocVo.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint.order;

import android.text.TextUtils;
import android.util.Pair;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointDocVo;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;

public class AppointHisVo extends CoreVo {

	/**
	 * Status codes compared against status: values 1 to 3 describe the booking outcome, values 4
	 * to 6 the cancellation outcome.
	 */
	public static final String APPOINT_DOING = "1"; //预约中
	public static final String APPOINT_SUCCESS="2"; //预约成功
	public static final String APPOINT_FAIL = "3";  //预约失败

	public static final String APPOINT_CANCELLING = "4"; //取消中
	public static final String APPOINT_CANCEL_SUCCESS = "5"; //取消成功
	public static final String APPOINT_CANCEL_FAIL="6";   //取消失败

	public int defineId;
	public int priorLevel;
	public String id;// 主键
	public String seqId;
	public String tenantId;//租户ID
	public String regName;//就诊人姓名
	public String regSex;//就诊人性别
	public String regSexText;//就诊人性别文本
	public String mpiId;//mpi号
	public String cardNo;//证件号
	public String cardType;//证件类型
	public String cardTypeText;//证件类型文本
	public String regUser;//监护人姓名
	public String identityNo;//监护人身份证号
	public String identityType;//监护人身份证类型
	public String identityTypeText;//监护人身份证类型文本
	public String orgId;//机构ID
	public String orgFullName;//机构全称
	public String regSourceId;//挂号源ID
	public String workId;//排班ID
	public Long regDt;//提交预约时间
	public Long workDate;//出诊日期
	public String planTime;//时间段 1-上午 2-下午 3-晚上
	public String startTime;//开始时间
	public String endTime;//结束时间
	public String regDeptId;//科室ID
	public String regDeptName;//科室名称
	public String doctorId;//医生ID
	public String doctorName;//医生名字
	public String doctorLevelText;//医生职称
	public String pickFlag;//取号标识
	public String status;//预约状态 1-预约中；2-预约成功；3-预约失败；4-取消中；5-取消成功；6-取消失败
	public String regRecordId;//HIS预约流水号
	public String regPwd;//取号密码
	public String addEvaluationFlag;//是否加号评价：0-不可追加；1-可追加；2-已追加
	public String reviewFlag;//初复诊标志：0-未填写；1-初诊；2-复诊
	public String cancelUser;//取消人：0-号源医院；1-预约APP
	public String cancelStatus;//取消人状态；0-未回调；1-已回调
	public String generateSource;//产生来源 1-电子健康卡，2-预约平台，4-安全防控，5-自由行程，6-全科，8-线上分诊，9-诊转无，A-预问诊
	public Long cancelDt;//取消日期
	public String failFlag;// 就诊标志；0-初始状态  1-就诊失败
	public String clinicFlag;// 就诊标志；0-未就诊 1-已就诊
	public String evaluationFlag;//评价标志；0-未填写；1-已评价一次；2-已追加评价
	public Long clinicDt;//就诊日期
	public String  clinicDoctorId;//(就诊)医生编码
	public String  clinicDoctorName;//(就诊)医生姓名
	public String source;//数据来源 1-微信 2-健康e通 3-微信小程序

	/**
	 * 是否取号
	 */
	public boolean ifPickNumber(){
		// TextUtils.equals treats null as unequal to "1", so a missing pickFlag reads as not
		// picked up and ifPickNumberStr returns "否".
		return TextUtils.equals(pickFlag,"1");
	}
	public String ifPickNumberStr(){
		return ifPickNumber()?"是":"否";
	}

	/**
	 * 是否是医生预约
	 */
	public boolean isDocAppoint(){
		// A null or empty doctorId counts as not a doctor appointment; getShowName and
		// getShowDeptName branch on the same test.
		return !TextUtils.isEmpty(doctorId);
	}

	/**
	 * 获取首复诊 文本
	 */
	public String getReviewFlagStr(){
		// Any value other than "1" or "2", including "0" and null, yields an empty string.
		if(TextUtils.equals("1",this.reviewFlag)){
			return "初诊";
		}else if(TextUtils.equals("2",this.reviewFlag)){
			return "复诊";
		}
		return "";
	}

	public boolean isClinicDoctorId(){
		return !TextUtils.isEmpty(clinicDoctorId);
	}

	/**
	 * 获取 提交预约时间文本
	 */
	public String getSubmitDateStr(){
		// Uses the same minute-precision pattern as getCancelDateStr.
		return DateUtil.getDateTime("yyyy-MM-dd HH:mm",regDt);
	}


	//有关评价的业务数据
	/**
	 * 已评价
	 */
	public boolean isEvaluated(){
		// Only an evaluation made once or added to counts; a record without an evaluation flag is
		// not evaluated.
		return isFirstEvaluated()||isPlusEvaluated();
	}

	/**
	 * Returns true for "0", "1", null or any other value; only "2" blocks further evaluation.
	 */
	public boolean isCanEvaluate(){
		//当不是已加评，都可以评价
		return !TextUtils.equals(evaluationFlag,"2");
	}

	/**
	 * 未评价
	 */
	public boolean isNeverEvaluate(){
		return TextUtils.equals(evaluationFlag,"0");
	}

	/**
	 * 已初评
	 */
	public boolean isFirstEvaluated(){
		return TextUtils.equals(evaluationFlag,"1");
	}

	/**
	 * 已加评
	 */
	public boolean isPlusEvaluated(){
		return TextUtils.equals(evaluationFlag,"2");
	}

	public Long regDtX;

	//取消时间
	public String getCancelDateStr(){
		return DateUtil.getDateTime("yyyy-MM-dd HH:mm",cancelDt);
	}

	//是否同一个机构租户
	public boolean isSameTenant(){
		// Compares the record's tenant with the app id from ConfigUtil; getDetailState offers an
		// evaluation button only when they match.
		return TextUtils.equals(tenantId,ConfigUtil.getAppId());
	}

	/**
	 * 预约记录 详情页数据
	 */
	public AppointDetailStateVo getDetailState(){
		// appointBg, evaluateBg, evaluateTxtColor and tipColor are never set here, so they keep
		// their default of 0.
		AppointDetailStateVo vo=new AppointDetailStateVo();

			//初始化 评价按钮
			if(isClinicFlag()){
				// Example: clinicFlag "1", same tenant, evaluationFlag "0" and a non-empty
				// clinicDoctorId give a shown "评价" button with STATE_EVALUATE.
				if(isSameTenant()&&isNeverEvaluate()&&isClinicDoctorId()){//是同一个机构的预约 并未评价  并且 就诊有医生号 才会显示 评价
					//已就诊，评价
					vo.isShowEvaluate =true;
					vo.evaluateState =AppointDetailStateVo.STATE_EVALUATE;
					vo.evaluateTxt ="评价";
				}else if(isSameTenant()&&(isFirstEvaluated()||isPlusEvaluated())&& isClinicDoctorId()){
					//已就诊 查看评价  同机构的预约
					vo.isShowEvaluate =true;
					vo.evaluateState =AppointDetailStateVo.STATE_EVALUATE_AGAIN;
					vo.evaluateTxt ="查看评价";
				}else {
					// Reached for another tenant, an empty clinic doctor id, or an evaluationFlag
					// that is null or unlisted.
					vo.isShowEvaluate =false;
				}

			}

			//初始化 预约按钮
			if(isClinicFlag()||isFailFlag()||TextUtils.equals(status, AppointHisVo.APPOINT_FAIL)||TextUtils.equals(status,AppointHisVo.APPOINT_CANCEL_SUCCESS)){
				//再次预约：已就诊、就诊失败、预约失败、取消成功
				vo.isShowAppoint=true;
				// The rebook rule is tested first, so a visited record with status "2" shows
				// rebook rather than cancel.
				vo.appointState = AppointDetailStateVo.STATE_APPOINT_AGAIN;
				vo.appointTxt="再次预约";
			}else if((TextUtils.equals(status,AppointHisVo.APPOINT_SUCCESS)||TextUtils.equals(status, APPOINT_CANCEL_FAIL))&&!isOverdue()){
				//当没有过期 并且状态为 预约成功 或者 取消预约失败
				vo.isShowAppoint=true;//显示
				// Cancel is offered only while workDate is still ahead. For example, status "6"
				// with workDate an hour from now shows "取消预约", but a past or null workDate hides
				// the button.
				vo.appointState = AppointDetailStateVo.STATE_APPOINT_CANCEL;
				vo.appointTxt="取消预约";
			}else{
				// Statuses "1" and "4", and any status with no matching rule, hide the appointment
				// button.
				vo.isShowAppoint=false;
			}

			// Evaluation and visit flags take precedence over status.
			if(isEvaluated()){
				// isEvaluated does not check clinicFlag, so evaluationFlag "1" or "2" sets this
				// text even for a record that has not been visited.
				vo.tipTxt ="预约状态：已评价";
			}else if(isClinicFlag()){
				vo.tipTxt ="预约状态：已就诊";
			}else if(isFailFlag()){
				vo.tipTxt ="预约状态：预约未就诊";
			}else {
				// A null status or an unlisted value leaves tipTxt null.
				if (this.status != null) switch (this.status) {
					case APPOINT_DOING:
						vo.tipTxt ="预约状态：预约中";
						break;
					case APPOINT_SUCCESS:
						vo.tipTxt ="预约状态：预约成功";
						break;
					case APPOINT_FAIL:
						vo.tipTxt ="预约状态：预约失败";
						break;
					case APPOINT_CANCELLING:
						vo.tipTxt ="预约状态：取消预约中";
						break;
					case APPOINT_CANCEL_SUCCESS:
						vo.tipTxt ="预约状态：预约已取消";
						break;
					case APPOINT_CANCEL_FAIL:
						vo.tipTxt ="预约状态：取消预约失败";
						break;
					default:
						break;
				}
			}
		return vo;
	}

	private boolean isOverdue() {
		// A null workDate counts as overdue, which hides the cancel button. Otherwise workDate is
		// unboxed and compared as milliseconds with the current time.
		return workDate==null||workDate <=System.currentTimeMillis();
	}

	private boolean isClinicFlag(){
		// The constant comes first in the comparison, so a null clinicFlag is simply false.
		return TextUtils.equals("1", clinicFlag);
	}
	private boolean isFailFlag(){
		return TextUtils.equals("1", this.failFlag);
	}

	/**
	 * 获取 预约状态的颜色和文本
	 */
	public Pair<Integer, String> getStatePair() {
		// Default of main text colour with empty text is returned when no flag is set and status
		// is null or unlisted.
		Pair<Integer, String> pair=new Pair<>(R.color.lorsavio_core_text_main,"");

		// Unlike getDetailState, the "已评价" label here also needs clinicFlag "1".
		if(isClinicFlag()){
			if(isEvaluated()){
				pair =new Pair<>(R.color.lorsavio_core_text_main,"已评价");
			}else {
				pair =new Pair<>(R.color.lorsavio_core_text_main,"已就诊");
			}
		}else if(isFailFlag()){
            pair =new Pair<>(R.color.common_orange_txt,"预约未就诊");
        }else if(status != null) {
			switch (status) {
				case APPOINT_DOING:
					pair =new Pair<>(R.color.common_orange_txt,"预约中");
					break;
				case APPOINT_SUCCESS:
					// Only a successful booking uses the theme colour; every other listed status
					// uses orange.
					pair =new Pair<>(R.color.wise_common_theme_color,"预约成功");
					break;
				case APPOINT_FAIL:
					pair =new Pair<>(R.color.common_orange_txt,"预约失败");
					break;
				case APPOINT_CANCELLING:
					pair =new Pair<>(R.color.common_orange_txt,"取消预约中");
					break;
				case APPOINT_CANCEL_SUCCESS:
					pair =new Pair<>(R.color.common_orange_txt,"取消预约成功");
					break;
				case APPOINT_CANCEL_FAIL:
					pair =new Pair<>(R.color.common_orange_txt,"取消预约失败");
					break;
			}
		}
		return pair;
	}

	public String getAppointTimeStr() {
		StringBuilder builder = new StringBuilder();
		// All three values must be present, otherwise "" is returned. For example, startTime
		// "08:00" and endTime "09:00" give the formatted date, a space, then "08:00-09:00".
		if(workDate!=null&&startTime!=null&&endTime!=null) {
			builder.append(DateUtil.getDateTime("yyyy-MM-dd", workDate));
			builder.append(" ");
			builder.append(startTime);
			builder.append("-");
			builder.append(endTime);
		}
		return builder.toString();
	}

	public String getAppointTimeStr3() {
		StringBuilder builder = new StringBuilder();
		// Same time range as getAppointTimeStr, without the date; either end missing gives "".
		if(startTime!=null&&endTime!=null) {
			builder.append(startTime);
			builder.append("-");
			builder.append(endTime);
		}
		return builder.toString();
	}

	public String getAppointTimeStr2() {
		StringBuilder builder = new StringBuilder();
		// Joins the date, the weekday from DateUtil.getWeek and the half-day label with two spaces
		// each; without workDate the result is "".
		if(workDate!=null) {
			builder.append(DateUtil.getDateTime("yyyy-MM-dd", workDate));
			builder.append("  ");
			builder.append(DateUtil.getWeek(workDate));
			builder.append("  ");
			builder.append(getAmPm());
		}
		return builder.toString();
	}

	public String getAmPm() {
		// Maps planTime "1", "2" and "3" to morning, afternoon and evening labels; null or any
		// other value gives "".
		if(planTime == null){
			return "";
		}
		switch (planTime){
			case "1":
				return "上午";
			case "2":
				return "下午";
			case "3":
				return "晚上";
			default:
				break;
		}
		return "";
	}
	public String getPersonInfo() {
		StringBuilder build = new StringBuilder();
		// The patient's own certificate number is used before the guardian's; with neither, only
		// the name is returned.
		build.append(StringUtil.notNull(regName));
		if (!TextUtils.isEmpty(cardNo)) {
			build.append("(");
			build.append(cardTypeText);
			build.append("-");
			build.append(StringUtil.getCardStr(cardNo));
			build.append(")");
		} else if (!TextUtils.isEmpty(identityNo)) {
			build.append("(");
			build.append(identityTypeText);
			build.append("-");
			build.append(StringUtil.getCardStr(identityNo));
			build.append(")");
		}
		return build.toString();
	}

	public String getCardInfo() {
		StringBuilder build = new StringBuilder();
		// Puts the type text first and the number in parentheses. Unlike getPersonInfo, the
		// guardian number here goes through getIdCardStr rather than getCardStr.
		if (!TextUtils.isEmpty(cardNo)) {
			build.append(cardTypeText);
			build.append("(");
			build.append(StringUtil.getCardStr(cardNo));
			build.append(")");
		} else if (!TextUtils.isEmpty(identityNo)) {
			build.append(identityTypeText);
			build.append("(");
			build.append(StringUtil.getIdCardStr(identityNo));
			build.append(")");
		}
		return build.toString();
	}

	public AppointDocVo getAppointDoc() {
		// Fills only the organization, department and doctor fields of the new AppointDocVo.
		AppointDocVo doc = new AppointDocVo();
		doc.orgId = this.orgId;
		doc.orgFullName = this.orgFullName;
		doc.regDeptId = this.regDeptId;
		doc.regDeptName = this.regDeptName;
		doc.doctorId = this.doctorId;
		doc.doctorName = this.doctorName;
		doc.doctorLevelText = this.doctorLevelText;
		return doc;
	}

	@Override
	public boolean equals(Object o) {
		// Two records are equal when their id strings match, two null ids included.
		AppointHisVo other=(AppointHisVo)o;
		return TextUtils.equals(id, other.id);
	}

	public String getShowName() {
		// Without a doctor, the department name serves as the display name and getShowDeptName
		// returns "", so the department is not shown twice.
		if (TextUtils.isEmpty(doctorId)) {
			return StringUtil.notNull(regDeptName);
		} else {
			return StringUtil.notNull(doctorName);
		}
	}

	public String getShowDeptName() {
		if (TextUtils.isEmpty(doctorId)) {
			return "";
		} else {
			return StringUtil.notNull(regDeptName);
		}
	}


	/**
	 * 是否预约成功
	 */
	public boolean ifAppointSuccess() {
		// Checks status "2" alone; the visit and failure flags are not considered.
		return TextUtils.equals(status,APPOINT_SUCCESS);
	}

}
