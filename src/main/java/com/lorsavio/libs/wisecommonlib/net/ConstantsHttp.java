/*
 * String constants for the network layer: service ids, mostly in the form group.name, HTTP header
 * names, the JSON content type, a wildcard request id and banner position codes. Several ids
 * appear under two constant names with the same value, so editing one leaves its twin unchanged.
 */
package com.lorsavio.libs.wisecommonlib.net;

public class ConstantsHttp {
    /**
     * Uses the hcn group, unlike the cas.evaluationService value held by
     * EVALUATE_HISTORY_LIST_SETVICE and CAS_EVALUATION_SERVICE.
     */
    public static final String Evaluation_Service = "hcn.evaluation";//住址统计
    /**
     * The only other hcn-group id besides Evaluation_Service.
     */
    public static final String BedService_Service = "hcn.bedService";//床位

    //	特殊内容设置
    public static final String Content_Type = "Content-Type";
    /**
     * Together with Content_Type this forms the standard header pair for a JSON request body.
     */
    public static final String Application_Json = "application/json";

    /**
     * 头部参数
     */
    public static final String Head_Method = "X-Service-Method";
    /**
     * Header names only; HTTP compares header names case-insensitively, so their spelling matters
     * but their letter case does not.
     */
    public static final String Head_Id = "X-Service-Id";
    public static final String Head_Region_Code = "X-RegionCode";
    public static final String Head_Token = "X-Access-Token";

    /**
     * The * stands where other ids put a group name; CommonPostManager sends this id from its post
     * and postList overloads that take no serviceId.
     */
    public static final String Json_Request = "*.jsonRequest";//json请求

    public static final String Dept_Service = "cas.deptService";//（科室）
    public static final String Pay_Service = "cas.payService";//支付相关服务
    /**
     * Same value as CAS_FAMILY_SERVICE.
     */
    public static final String Family_Service = "cas.familyService";//家庭医生相关服务
    /**
     * Same value as CAS_REGISTRATION_SERVICE; Registration_Service below is a separate coms-group
     * id.
     */
    public static final String Appoint_Service = "cas.registrationService";//预约相关服务
    /**
     * Same value as CAS_REPORTSERVICE.
     */
    public static final String Report_Service = "cas.reportService";//报告接口
    public static final String Msg_Service = "cas.messageService";//消息相关
    public static final String Product_Service = "cas.productService";//相关产品
    /**
     * Same value as CAS_PERSON_SERVICE.
     */
    public static final String Person_Service = "cas.personService";//身份证相关
    public static final String Registration_Service = "coms.registration";//号源分时段

    /**
     * A coms-group id; Org_Service and CAS_ORG_SERVICE both hold the separate value
     * cas.orgService.
     */
    public static final String Organization_Service = "coms.organization";//(机构)医院信息
    /**
     * Separate from Dept_Service's cas.deptService despite the similar name.
     */
    public static final String Department_Service = "coms.department";//(科室)部门信息
    public static final String Tenant_Product_Service = "cas.tenantProductsService";//查询租户下支持的产品
    public static final String Doctor_Service = "cas.doctorService";//（医生）医生相关
    public static final String Service_Record_Service = "coms.serviceRecordsService";//挂号服务记录
    public static final String Search_Service = "cas.searchService";//搜索相关
    public static final String Device_Service = "cas.deviceService";//设备
    public static final String Register_Service = "cas.registerService";//用户注册
    /**
     * Same value as CAS_CARD_SERVICE.
     */
    public static final String Card_Service = "cas.cardService";//卡
    /**
     * Same value as CAS_COLLECTION_INFO_SERVICE.
     */
    public static final String Collect_Service = "cas.collectioninfoService";//读卡
    public static final String Org_Service = "cas.orgService";//(机构)医院信息
    public static final String HospitalResourceManager_Service = "coms.hospitalResourceManager";//公众版医院资源信息首页
    /**
     * Differs from TAKE_TICKET_SERVICE, which holds cas.taketicketService.
     */
    public static final String TakeTicket_Service = "coms.takeTicket";//取号
    public static final String Tourist_Service = "cas.touristService";//游客
    public static final String Service_Service = "coms.serverService";//分诊护士
    /**
     * Not the same id as EasyDoctor_Service, whose value is cas.seekService.
     */
    public static final String Easy_Doctor_Service = "coms.easyDoctor";//轻问诊相关
    /**
     * Same value as CAS_QUEUE_SERVICE.
     */
    public static final String Queue_Service = "cas.queueService";//轮询相关
    public static final String Doc_Msg_Service = "cas.doctorMessageService";//消息相关
    public static final String Service_Pay_Service = " coms.servicePayTrade";
    public static final String Vip_Service = "coms.vipPayTrade";//就诊服务包
    public static final String Open_Service = "coms.serviceOpen";//医院开通服务记录
    public static final String Feedback_Service = "cas.feedbackService";//意见反馈相关
    /**
     * This name and the next differ only in the case of one letter but hold different ids, so
     * choose them by value, not by name.
     */
    public static final String Health_Monitor_Service = "coms.selftestindexdefService";
    public static final String Health_monitor_Service = "cas.healthMonitorService";
    /**
     * This and the next have the same values as CAS_HEALTH_RECORD_SERVICE and
     * CAS_HEALTH_NEW_SERVICE.
     */
    public static final String Health_Record_Service = "cas.healthRecordsService";
    public static final String Health_News_Service = "cas.healthNewService";
    public static final String China_Medic_Service = "cas.chineseMedicineService";//中医
    public static final String EasyDoctor_Service = "cas.seekService";
    public static final String ReportLab_Service = "coms.labReport";//集成 ckb
    public static final String ReportExam_Service = "coms.examReport";//集成 ckb
    public static final String ReportGudie_Service = "coms.reportGuideService";//集成 ckb
    /**
     * Medical_Remind_Service, Preference_Service and Notice_Service use the base group;
     * Cas_DrugRemindService_Service and User_Preference_Service hold cas-group ids with the same
     * service names.
     */
    public static final String Medical_Remind_Service = "base.drugRemindService";//清单，开关，预后
    public static final String Preference_Service = "base.userPreferenceService";//用药提醒（后台获取）
    public static final String Notice_Service = "base.noticeinfoService";//平台信息 通知
//  服务台
    public static final String Consult_Phone_Service = "coms.phoneConsultService";//网络电话

    /**
     * Same value as CAS_VERSION_SERVICE; the next constant matches CAS_EVALUATION_SERVICE.
     */
    public static final String Version_Service = "cas.versionService";//检查更新
    public static final String EVALUATE_HISTORY_LIST_SETVICE = "cas.evaluationService";

    /**
     * Same value as CAS_SIGN_SERVICE.
     */
    public static final String Sign_Doctor_Service = "cas.signService";
    public static final String Sign_Doctor_Pre_Service = "cas.signPreService";
    /**
     * Same value as CAS_SIGNED_PROTOCOL_SERVICE.
     */
    public static final String RESIDENT_SINGED_PROTOCOL_SERVICE = "cas.signedProtocolService";
    public static final String RESIDENT_NOTICE_SERVICE = "cas.residentNoticeService";
    public static final String CAS_APP_CONSULT_SERVICE = "cas.appConsultService";
    public static final String Sign_Doctor_Base_Service = "cas.sginBasicDataService";

    public static final String CAS_HEALTH_VIDEO_SERVICE = "cas.healthVideoService";
    public static final String CAS_FAMILY_SERVICE = "cas.familyService";//家庭成员
    public static final String FAMILY_DOCTOR_SERVICE = "cas.signOrderService";

    public static final String CAS_PERSON_SERVICE = "cas.personService";//用户资料

    public static final String RESIDENT_REMIND_SERVICE = "cas.remindService";//居民个人提醒（用药、检查检验、签约）
    /**
     * Same value as Clinic_pay_Service.
     */
    public static final String CAS_DIAGNOSIS_PAY_TRADE_SERVICE = "cas.diagnosisPayTradeService";//诊疗费

    public static final String CAS_COLLECTION_INFO_SERVICE = "cas.collectioninfoService";//读卡
    public static final String TAKE_TICKET_SERVICE = "cas.taketicketService";//取票
    public static final String CAS_HEALTH_ACTIVITIES_SERVICE = "cas.healthActivitiesService";//健康活动

    public static final String CAS_USER_POINT_SERVICE = "cas.userPointService";//用户签到元宝
    public static final String CAS_USER_SIGN_POINT_SERVICE = "cas.userSignPointService";//用户签到

    /**
     * Its group part, cas_pwx, uses an underscore, unlike the dotted cas ids.
     */
    public static final String CAS_PWX_HOME_SERVICE = "cas_pwx.homeService";//首页

    public static final String DAY_REGISTRATION_SERVICE = "cas.dayRegistrationService";//按天挂号

    public static final String CAS_QR_CODE_SERVICE = "cas.qrCodeService";//二维码

    public static final String CAS_VERSION_SERVICE = "cas.versionService";//版本更新

    public static final String CAS_SIGNED_PROTOCOL_SERVICE = "cas.signedProtocolService";//居民委托书签署及查询

    public static final String THIRD_LOGIN_SERVICE = "cas.appThirdLoginService";

    public static final String CAS_SIGN_SERVICE = "cas.signService";//签约服务

    public static final String Sms_Service = "cas.smsService";//验证码
    public static final String Clinic_pay_Service = "cas.diagnosisPayTradeService";//诊疗费
    public static final String TEAM_SERVICCE = "cas.teamService";//团队服务

    /**
     * Banner position codes rather than service ids; all three share the prefix 01 and differ only
     * in the last two digits.
     */
    public static final String BANNER_LOAD = "0101";// 启动广告
    public static final String BANNER_HOME = "0102";//首页轮播图
    public static final String BANNER_HEALTH = "0103";//健康界面轮播图

    public static final String User_Preference_Service = "cas.userPreferenceService";//用药提醒（后台获取）
    /**
     * Belongs to the ckb group, unlike the cas ids around it.
     */
    public static final String Ckb_medicationRpcServer_Service = "ckb.medicationRpcServer";
    public static final String Cas_DrugRemindService_Service = "cas.drugRemindService";//用药提醒开关
    public static final String CAS_HEALTH_RECORD_SERVICE = "cas.healthRecordsService";//健康档案
    public static final String CAS_HEALTH_NEW_SERVICE = "cas.healthNewService";//健康资讯
    public static final String CAS_RESIDENT_SERVICE = "cas.residentService";//打印
    public static final String CAS_REPORTSERVICE = "cas.reportService";//报告接口
    public static final String CAS_USER_PRODUCT_INFO_SERVICE = "cas.userProductInfoService";
    public static final String CAS_ORG_SERVICE = "cas.orgService";
    public static final String CAS_USER_ACTION_SERVICE = "cas.userActionService";
    public static final String CAS_SIGNED_PACK_SERVICE = "cas.signedPackService";
    public static final String CAS_SP_PAKC_SERVICE = "cas.spPakcService";
    public static final String CAS_SERVICE_SERVICE = "cas.serviceService";//服务包特约项目服务
    public static final String CAS_SERVICE_EXEC_PLAN_SERVICE = "cas.serviceExecPlanService";//服务执行计划
    public static final String CAS_SERVICE_EXEC_SERVICE = "cas.serviceExecService";//服务执行
    public static final String CAS_REGION_SERVICE = "cas.regionService";//地区服务
    public static final String CAS_EVALUATION_SERVICE = "cas.evaluationService";//评价服务
    public static final String CAS_TERMINATE_SIGN_SERVICE = "cas.terminateSignService";//解约
    public static final String CAS_REGISTRATION_SERVICE = "cas.registrationService";//挂号
    public static final String CAS_CARD_SERVICE = "cas.cardService";//卡
    public static final String CAS_QUEUE_SERVICE = "cas.queueService";//排队
    public static final String App_Service = "cas.appService";
    /**
     * Sits in the coms group, although App_Service above is a cas id.
     */
    public static final String App_Index_Service = "coms.appIndexService";

}
