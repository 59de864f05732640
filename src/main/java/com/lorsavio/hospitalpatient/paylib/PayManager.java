/*
 * Dispatches a payment by type. WeChat payments go to a lazily created WeixinPayUtil that reports
 * to the listener itself. Alipay payments run PayTask on a background thread and are mapped back
 * on the main thread. Any other type fails at once. Results reach the listener as a PayResult with
 * a two-digit code, which callback routes to success (00), cancel (01), unknow (06) or error (any
 * other code).
 */
package com.lorsavio.hospitalpatient.paylib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.paylib.weixin.WeixinPayUtil;

import java.util.Map;

/**
 * 支付入口：按支付方式调起对应渠道，结果统一回调 PayResultListener
 * type_weixin_pay 微信, type_ali_pay 支付宝, type_hb_pay 和包（本应用无该渠道的客户端）
 */
public class PayManager {

    public static final String TYPE_WEIXIN_PAY = "type_weixin_pay";
    public static final String TYPE_ALI_PAY = "type_ali_pay";
    public static final String TYPE_HB_PAY = "type_hb_pay";

    private RxAppCompatActivity activity;
    private PayResultListener listener;
    /**
     * 首次微信支付时创建，之后复用（它在页面销毁前一直注册在 EventBus 上）
     */
    private WeixinPayUtil weixinPayUtil;
    /**
     * Bound to the main looper so that Alipay results are delivered on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PayManager(RxAppCompatActivity activity, PayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param payType 支付方式
     * @param payInfo 服务端下单返回的支付参数
     */
    public void pay(String payType, String payInfo) {
        // TextUtils.equals tolerates a null payType, which falls through to the unsupported
        // branch.
        if (TextUtils.equals(payType, TYPE_WEIXIN_PAY)) {
            if (weixinPayUtil == null) {
                // The listener is fixed at creation, and the same instance serves later WeChat
                // payments.
                weixinPayUtil = new WeixinPayUtil(activity, listener);
            }
            weixinPayUtil.goWechatPay(payInfo);
        } else if (TextUtils.equals(payType, TYPE_ALI_PAY)) {
            aliPay(payInfo);
        } else {
            // 没有该渠道的支付客户端
            callback(payType, "02", activity.getString(R.string.c_pay_not_support), null);
        }
    }

    /**
     * 支付宝支付须在子线程调用，结果回到主线程
     */
    private void aliPay(final String payInfo) {
        // An empty or null payInfo fails with code 05 before start is reported or a thread is
        // started.
        if (TextUtils.isEmpty(payInfo)) {
            callback(TYPE_ALI_PAY, "05", activity.getString(R.string.c_pay_param_error), null);
            return;
        }
        if (listener != null) {
            // For Alipay, start receives an empty second argument and the raw payInfo as the
            // third.
            listener.start(TYPE_ALI_PAY, "", payInfo);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends; true asks the SDK to show its loading
                // indicator.
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aliPayResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * resultStatus: 9000 成功, 8000/6004 处理中或结果未知, 6001 用户取消, 其它失败
     */
    private void aliPayResult(Map<String, String> result) {
        // A null result leaves status null, which ends in the error branch with code 02.
        String status = result == null ? null : result.get("resultStatus");
        String memo = result == null ? null : result.get("memo");
        if (TextUtils.equals(status, "9000")) {
            callback(TYPE_ALI_PAY, "00", activity.getString(R.string.c_pay_success), memo);
        } else if (TextUtils.equals(status, "8000") || TextUtils.equals(status, "6004")) {
            callback(TYPE_ALI_PAY, "06", activity.getString(R.string.c_pay_unknow), memo);
        } else if (TextUtils.equals(status, "6001")) {
            callback(TYPE_ALI_PAY, "01", activity.getString(R.string.c_pay_cancel), memo);
        } else {
            callback(TYPE_ALI_PAY, "02", activity.getString(R.string.c_pay_error), memo);
        }
    }

    /**
     * With no listener, every result is dropped. code is always one of the literals passed in this
     * class.
     */
    private void callback(String payType, String code, String msg, String extra) {
        if (listener == null) {
            return;
        }
        PayResult result = new PayResult();
        result.setCode(code);
        result.setMsg(msg);
        result.setExtra(extra);
        switch (code) {
            case "00":
                listener.success(payType, result);
                break;
            case "01":
                listener.cancel(payType, result);
                break;
            case "06":
                listener.unknow(payType, result);
                break;
            default:
                listener.error(payType, result);
                break;
        }
    }
}
