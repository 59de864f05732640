/*
 * Collects the string status codes for consultations and their appointment payments: record states
 * 50 to 53 with 45 for cancelled, payment states 11, 12 and 15, and 57 and 58 for finished and
 * waiting. As Strings, they must be compared with equals rather than ==.
 */
package com.lorsavio.commonlib.dictionary;

public class ConStateDic {
//——————————————接口状态————————————————
    /**
     * 咨询记录状态 已预约 待开始
     */

    public static final String PRE = "50";
    /**
     * 已开始
     */

    public static final String START_PRE = "51";
    /**
     * 问诊中
     */

    public static final String INQUIRY = "52";
    /**
     * 已完成
     */

    public static final String COMPLETE = "53";
    /**
     * 已取消
     */

    public static final String CANCEL = "45";

    /*咨询对应的状态*/

    /**
     * 预约申请待支付 待支付
     */

    public static final String PAY_PRE = "11";
    /**
     * 预约支付已取消
     */

    public static final String PAY_CANCEL = "12";
    /**
     * 预约支付已逾期
     */

    public static final String PAY_CLOSE = "15";

    // 咨询已经完成

    public static final String CONSULT_FINISH = "57";
    /*等待接诊*/

    public static final String CONSULT_WAITING = "58";
}
