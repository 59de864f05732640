/*
 * Holds the service identifiers and request header names used by the networking code. Literal
 * values are fixed at compile time. The others are read from string resources through
 * CoreApplicationInit when the class is first initialized.
 */
package com.lorsavio.hospitalpatient.corelib.net.init;

import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

public class ConstantsHttp {

    /**
     * String literals like this are compile-time constants that javac copies into callers. Reading
     * them does not trigger class initialization, unlike the resource-backed fields.
     */
    public final static String CAS_REPORTSERVICE = "cas.reportService";

    /**
     * FAmily
     */
    public final static String CAS_FAMILY_SERVICE = "cas.familyService";

    public final static String CAS_PERSON_SERVICE = "cas.personService";

    public final static String CAS_IH_DIC_ = "cas_ih_szmb.multipleDictionaryService";

    /**
     * Resource-backed values are resolved once, in the static initializer. The class must not be
     * initialized before CoreApplicationInit can return the application. Later resource changes,
     * such as a locale switch, are not picked up because the fields are final.
     */
    public final static String CAS_IH_NETEASE_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_neteaseService);

    public final static String CAS_IH_ASK_ORDER_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_askOrderService);
    public final static String CAS_IH_ORDER_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_orderService);
    public final static String CAS_IH_CONSULT_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_consultService);
    public final static String CAS_IH_REVISIT_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_revisitService);

    public final static String CAS_IH_RECIPE_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_recipeService);

    public final static String CAS_IH_PATIENT_MEMBER_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_patientMemberService);

    public final static String CAS_IH_REVISIT_ORDER_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_revisitOrderService);

    public final static String CAS_IH_RECIPE_ORDER_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_recipeOrderService);

    /**
     * Some identifiers are literals while neighbouring ones come from resources. Changing a
     * literal needs a rebuild of every caller that inlined it, whereas resource values follow the
     * resources.
     */
    public final static String CAS_DIAGNOSIS_PAY_TRADE_SERVICE = "cas.diagnosisPayTradeService";

    public final static String CAS_IH_DOCTOR_ONLINE_COMMENT_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_doctorOnlineCommentService);

    /**
     * 快递配送
     */
    public final static String CAS_IH_EXPRESS_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_expressService);

    public final static String CAS_IH_VOUCHER_H5_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_voucherH5Service);

    /**
     * queue接口地址
     */
    public final static String CAS_QUEUE_SERVICE = "cas.queueService";

    /**
     * 机构接口
     */
    public final static String CAS_ORG_SERVICE = CoreApplicationInit.getApplication().getString(R.string.hospat_core_orgService);

    /**
     * 门诊挂号接口地址
     */
    public final static String CAS_REGISTRATION_SERVICE = "cas.registrationService";

    public final static String CAS_IH_DOCTOR_CONSULT_SERVICE = "cas_ih_szmb.doctorConsultService";

    /**
     * IM历史消息
     */
    public final static String CAS_IM_MSG_HISTORY_SERVICE = "cas_ih_szmb.imMsgHistoryService";

    /**
     * 健康档案
     */
    public final static String CAS_HEALTH_RECORD_SERVICE = "cas.healthRecordsService";
    /**
     * 健康信息
     */
    public final static String CAS_IH_HEALTH_INFO_SERVICE_ = "cas_ih_szmb.healthinfoService";
    public final static String CAS_CARD_SERVICE = "cas.cardService";


    /**
     * 请求头
     */
    public final static String Head_Id = "X-Service-Id";
    /**
     * Header names are literals as well, so they need no application context.
     */
    public final static String Head_Method = "X-Service-Method";
    public final static String Head_Token = "X-Access-Token";
}
