/*
 * Wraps a WeChat pay request for an activity and reports its outcome to a PayResultListener as a
 * two-digit code. goWechatPay asks for storage and phone-state permissions, then pay parses the
 * JSON parameters into a PayReq and sends it through the WeChat SDK. The result comes back as a
 * BaseResp on the default EventBus into event, which acts only while localWeixinEnable marks a
 * payment in flight. The static WXPayBackUtil.wxPayBackEnable flag is raised and cleared alongside
 * it. If the activity resumes and no response arrives within 500 ms, resumedRun reports the
 * outcome as unknown.
 */
package com.lorsavio.hospitalpatient.paylib.weixin;

import android.Manifest;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.thirdpart.rxpermissions2.RxPermissions;
import com.lorsavio.hospitalpatient.paylib.PayResult;
import com.lorsavio.hospitalpatient.paylib.PayResultListener;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 微信支付包装类
 */

public class WeixinPayUtil {
    private RxAppCompatActivity activity;
    private PayResultListener listener;

    private RxPermissions rxPermissions;
    /**
     * True from just before sendReq until a result or the resume timeout is reported; event and
     * resumedRun return early while it is false, so stale or repeated callbacks are ignored.
     */
    private boolean localWeixinEnable;

    /**
     * 微信appId
     */
    public static String weixinAppId = "";

    public WeixinPayUtil(RxAppCompatActivity activity) {
        this(activity, null);
    }

    public WeixinPayUtil(RxAppCompatActivity activity, PayResultListener listener) {
        this.activity = activity;
        this.listener = listener;

        rxPermissions = new RxPermissions(activity);
        //注册eventbus
        EventBus.getDefault().register(this);

        //手动添加生命周期监控
        activity.lifecycle().subscribe(new Consumer<ActivityEvent>() {
            @Override
            public void accept(ActivityEvent activityEvent) throws Exception {
                // Unregistering on DESTROY stops this instance from receiving BaseResp events and
                // releases the bus's hold on it.
                if (activityEvent == ActivityEvent.DESTROY) {
                    EventBus.getDefault().unregister(WeixinPayUtil.this);
                }else if(activityEvent == ActivityEvent.RESUME){
                    // Only a payment sent by this instance arms the timeout; removing before
                    // posting keeps repeated resumes from queuing more than one resumedRun.
                    if(!localWeixinEnable) return;
                    handler.removeCallbacks(resumedRun);
                    // A response arriving within these 500 ms cancels resumedRun in event, so the
                    // listener gets the real result instead of unknown.
                    handler.postDelayed(resumedRun,500);
                }
            }
        });
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * @param payInfo 支付参数json
     */
    public void goWechatPay(final String payInfo){
        //申请存储与手机状态权限
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean grant) throws Exception {
                // A refusal is reported as code 03, and pay is never called.
                if(grant){
                    pay(payInfo);
                } else {
                    ToastUtil.toast(R.string.core_permission_deny);
                    PayResult resultBean = new PayResult();
                    resultBean.setCode("03");
                    resultBean.setMsg(activity.getString(R.string.core_permission_deny));
                    if(listener != null)
                        listener.error("type_weixin_pay",resultBean);
                }
            }
        });
    }

    private void pay(String payInfo) {

        // Null or empty payInfo is reported as code 05 without touching the SDK.
        if (TextUtils.isEmpty(payInfo)) {
            PayResult resultBean = new PayResult();
            resultBean.setCode("05");
            resultBean.setMsg(activity.getString(R.string.c_pay_param_error));
            if (listener != null)
                listener.error("type_weixin_pay", resultBean);
            return;
        }

        PayReq request;
        IWXAPI msgApi;
        try {
            // Any missing required key makes getString throw JSONException, which the catch below
            // turns into code 05; so does any other exception in this block.
            JSONObject jsonObject = new JSONObject(payInfo);

            request = new PayReq();
            request.appId = jsonObject.getString("appid");
            // Stored statically before the install check, so it stays set if WeChat is missing;
            // only event clears it.
            weixinAppId = request.appId;

            request.partnerId = jsonObject.getString("partnerid");
            request.packageValue = jsonObject.getString("package");
            request.timeStamp = jsonObject.getString("timestamp");
            request.sign = jsonObject.getString("sign");
            request.nonceStr = jsonObject.getString("noncestr");
            request.prepayId = jsonObject.getString("prepayid");

            //可选参数
            if(jsonObject.has("extData")){
                request.extData = jsonObject.getString("extData");
            }

            msgApi = WXAPIFactory.createWXAPI(activity, null);

            // 将该app注册到微信（注册后才能使用sendReq接口来发送请求）
            msgApi.registerApp(request.appId);

            // Without the WeChat app the result is code 04, and both flags stay off, so later
            // resumes and responses are ignored.
            if (!msgApi.isWXAppInstalled()) {
                ToastUtil.toast(R.string.c_pay_no_weixin);
                PayResult resultBean = new PayResult();
                resultBean.setCode("04");
                resultBean.setMsg(activity.getString(R.string.c_pay_no_weixin));
                if (listener != null)
                    listener.error("type_weixin_pay", resultBean);
                return;
            }
            // Both flags go up before listener.start and sendReq, so a response is accepted as
            // soon as the SDK delivers it.
            WXPayBackUtil.wxPayBackEnable = true;
            localWeixinEnable = true;
            if (listener != null)
                listener.start("type_weixin_pay", weixinAppId, payInfo);
            // 调起微信支付
            msgApi.sendReq(request);
        } catch(Exception e){
            e.printStackTrace();
            PayResult resultBean = new PayResult();
            resultBean.setCode("05");
            resultBean.setMsg(activity.getString(R.string.c_pay_param_error));
            if (listener != null)
                listener.error("type_weixin_pay", resultBean);
        }
    }
    /**
     * Built during field initialization, before the constructor body, so the lifecycle consumer
     * can already post to it; it uses the looper of the thread that creates this object.
     */
    private Handler handler = new Handler();

    /**
     * 回到页面后仍未收到微信回调时，按结果未知处理
     */
    private Runnable resumedRun = new Runnable(){
        @Override
        public void run() {
            // Skips if event already reported; otherwise both flags are cleared and the listener
            // gets unknown with code 06.
            if(!localWeixinEnable) return;
            WXPayBackUtil.wxPayBackEnable = false;
            localWeixinEnable = false;
            PayResult resultBean = new PayResult();
            resultBean.setCode("06");
            resultBean.setMsg(activity.getString(R.string.c_pay_unknow));
            if (listener != null)
                listener.unknow("type_hb_pay", resultBean);
        }
    };

    /**
     * Runs on the main thread; the response's errStr goes into extra for every outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(BaseResp resp){
        if(!localWeixinEnable) return;
        // Cancels the pending resume timeout so unknown is not reported after the real result.
        handler.removeCallbacks(resumedRun);
        weixinAppId = "";
        WXPayBackUtil.wxPayBackEnable = false;
        localWeixinEnable = false;
        PayResult resultBean = new PayResult();
        resultBean.setExtra(resp.errStr);
        // errCode 0 maps to 00 success, -2 to 01 cancel, and any other value, for example -1, to
        // 02 error.
        if (resp.errCode == 0) {//支付成功
            resultBean.setCode("00");
            resultBean.setMsg(activity.getString(R.string.c_pay_success));
            if (listener != null)
                listener.success("type_weixin_pay", resultBean);
        } else if (resp.errCode == -2) {//用户取消支付
            resultBean.setCode("01");
            resultBean.setMsg(activity.getString(R.string.c_pay_cancel));
            if (listener != null)
                listener.cancel("type_weixin_pay", resultBean);
        } else {
            resultBean.setCode("02");
            resultBean.setMsg(activity.getString(R.string.c_pay_error));
            if (listener != null)
                listener.error("type_weixin_pay", resultBean);
        }
    }
}
