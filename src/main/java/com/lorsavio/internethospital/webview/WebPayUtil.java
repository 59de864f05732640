/*
 * Bridges the page's pay action to PayManager and reports each outcome by loading a
 * javascript:payresult(code) script into the owning activity. The listener is a field initializer,
 * so it is assigned before the constructor body runs and is ready when PayManager is built with
 * it.
 */
package com.lorsavio.internethospital.webview;

import android.text.TextUtils;

import com.lorsavio.commonlib.activity.BaseWebActivity;
import com.lorsavio.hospitalpatient.paylib.PayManager;
import com.lorsavio.hospitalpatient.paylib.PayResult;
import com.lorsavio.hospitalpatient.paylib.PayResultListener;

/**
 * 支付工具
 * 0-成功
 * 1-支付错误
 * 2-用户取消支付
 * 3-手机未安装微信
 * 4-参数错误
 * 5-未进行授权
 */

public class WebPayUtil {

    /**
     * These are the codes sent to the page; the callbacks below only ever send 0, 1 or 2.
     */
    private static final int PAY_OK = 0;
    private static final int PAY_ERROR = 1;
    private static final int PAY_CANCEL = 2;
    private static final int PAY_NO_WEIXIN_APP = 3;
    private static final int PAY_PARAM_ERROR = 4;
    private static final int PAY_PERMISSION_DENY = 5;

    private BaseWebActivity activity;
    private PayManager payManager;

    public WebPayUtil(BaseWebActivity activity) {
        this.activity = activity;
        payManager = new PayManager(activity, payResultListener);
    }

    private PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void success(String orderNo, PayResult result) {
            activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_OK));
        }

        @Override
        public void start(String orderNo, String orderPrice, String payType) {
        }

        @Override
        public void error(String orderNo, PayResult result) {
            // Every error path, with or without a result code, reports PAY_ERROR to the page.
            if (result != null) {
                String code = result.getCode();
                if (TextUtils.equals(code, "02")) {
                    activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_ERROR));
                } else if (TextUtils.equals(code, "05")) {
                    activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_ERROR));
                } else {
                    activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_ERROR));
                }
            } else {
                activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_ERROR));
            }
        }

        @Override
        public void cancel(String orderNo, PayResult result) {
            activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_CANCEL));
        }

        @Override
        public void unknow(String orderNo, PayResult result) {
            // An unknown outcome is reported to the page as success, code 0.
            activity.load(HospitalWebViewActivity.javascriptPayResult(PAY_OK));
        }
    };

    public void pay(String orderNo, String payParam) {
        // Passes both values through unchanged; PayManager does the rest and answers through the
        // listener.
        payManager.pay(orderNo, payParam);
    }


}
