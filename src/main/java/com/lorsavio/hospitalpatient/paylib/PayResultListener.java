/*
 * Callbacks for a payment flow, each taking the payment type first: start reports the launched
 * channel with its app id and order info, and the other four each receive a PayResult.
 */
package com.lorsavio.hospitalpatient.paylib;

/**
 * 支付回调，第一个参数为支付方式（type_weixin_pay / type_ali_pay / type_hb_pay）
 */
public interface PayResultListener {

    /**
     * 已调起支付渠道
     */
    void start(String payType, String appId, String payInfo);

    void success(String payType, PayResult result);

    void error(String payType, PayResult result);

    void cancel(String payType, PayResult result);

    /**
     * 渠道未给出结果，需向服务端查询
     */
    void unknow(String payType, PayResult result);
}
