/*
 * Holds string codes for order type, payment channel and payment result, with helpers that test a
 * code against them. Every helper calls equals on the constant rather than on the argument, so a
 * null code gives false instead of an exception.
 */
package com.lorsavio.internethospital.subvisit.util;

public class PayNetTypeDic {

    //====================== 订单类型 ======================
    public static final String GOODS_TYPE_IMAGE = "30"; // 图文问诊
    public static final String GOODS_TYPE_VIDEO = "40"; // 视屏问诊
    public static final String GOODS_TYPE_REVISIT = "70"; // 复诊问诊
    public static final String GOODS_TYPE_RECIPE = "80"; // 药品订单
    
    //====================== 支付方式 ======================
    public static final String ALI_PAY = "02"; //支付宝支付
    public static final String WE_CHAT_PAY = "03"; //微信支付
    
    //====================== 支付结果 ======================
    public static final String RESULT_PAY_SUCCESS = "1";//成功状态code1
    public static final String RESULT_PAY_SUCCESS2 = "2";//成功状态code2
    public static final String RESULT_PAY_SUCCESS3 = "3";//成功状态code3
    public static final String RESULT_PAY_ERROR = "0";//失败状态code1
    public static final String RESULT_PAY_BUSINESS_ERROR = "4";//失败状态code2
    public static final String RESULT_PAY_UNKNOW = "5";//失败状态code3
    public static final String RESULT_NO_PAY = "6";//失败状态code4

    
    //判断支付方式
    public static boolean isAli(String paywayCode){
        return ALI_PAY.equals(paywayCode);
    }
    public static boolean isWeChat(String paywayCode){
        return WE_CHAT_PAY.equals(paywayCode);
    }
    
    //判断是否支付成功
    public static boolean isSuccess(String payStatus) {
        // Three codes count as success: "1", "2" and "3". The codes "0", "4", "5" and "6", and any
        // other value including null, give false; for example, isSuccess("2") is true and
        // isSuccess("5") is false.
        return RESULT_PAY_SUCCESS.equals(payStatus)
                || RESULT_PAY_SUCCESS2.equals(payStatus)
                || RESULT_PAY_SUCCESS3.equals(payStatus);
    }
}
