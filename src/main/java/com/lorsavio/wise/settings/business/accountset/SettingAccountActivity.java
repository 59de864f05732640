/*
 * Runs the account settings screen: it opens the password and phone screens, and shows and changes
 * links to WeChat (type 1) and Alipay (type 2). onCreate finds the views, attaches listeners, then
 * asks the server which third-party accounts are bound. setThirdView stores each button's bound
 * flag in its view tag, and every click handler reads that tag. An unbound WeChat button sends an
 * SDK auth request whose reply arrives as an ACTION_WX_AUTH broadcast. Alipay instead fetches a
 * signed auth string, authorizes on a worker thread and hands the result to mHandler; both paths
 * end in taskBind, while a bound button opens SettingUnbindActivity for a result.
 */
package com.lorsavio.wise.settings.business.accountset;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.wise.settings.R;
import com.lorsavio.wise.settings.business.bind.SettingUnbindActivity;
import com.lorsavio.wise.settings.business.bind.model.AuthResult;
import com.lorsavio.wise.settings.business.bind.model.ThirdInfoVo;
import com.lorsavio.wise.settings.business.changephone.ChangePhoneStep1Activity;
import com.lorsavio.wise.settings.business.changepwd.ChangePwdActivity;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class SettingAccountActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a successful result with a "phoneNo" extra
     * replaces the displayed number in masked form via CommonUtil.getPhoneStr.
     */
    private static final int REQUEST_PHONE = 1;//更换手机号

    /**
     * Message.what value that mHandler matches to recognise the map returned by the Alipay
     * AuthTask.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Request code for SettingUnbindActivity started with type 1; a RESULT_OK reply resets the
     * WeChat row locally.
     */
    private static final int REQUEST_UNBIND_WX = 3;//解绑微信

    /**
     * Request code for SettingUnbindActivity started with type 2; a RESULT_OK reply resets the
     * Alipay row locally.
     */
    private static final int REQUEST_UNBIND_ZFB = 4;//解绑支付宝

    private RelativeLayout rlPwd;
    private TextView tvPhone;
    private RelativeLayout rlPhone;
    private TextView tvWxNum;
    private QMUIRoundButton btnWx;
    private RelativeLayout rlWx;
    private TextView tvZfbNum;
    private QMUIRoundButton btnZfb;
    private RelativeLayout rlZfb;

    /**
     * Starts the screen with no extras; everything it shows is loaded after creation.
     */
    public static void appStart(Context context) {
        Intent intent = new Intent(context, SettingAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_set_activity_setting_account);
        // Views must be looked up before setListener, because the listeners and later callbacks
        // dereference these fields.
        initView();
        setListener();
        // Fills in the binding buttons; until it succeeds their tags stay null and they ignore
        // clicks.
        taskGetThird();
    }

    private void setListener() {
        EffectUtil.addClickEffect(rlPwd);
        rlPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePwdActivity.appStart(activity);
            }
        });

        EffectUtil.addClickEffect(rlPhone);
        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneStep1Activity.appStart(activity);
            }
        });

        EffectUtil.addClickEffect(btnWx);
        btnWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is written only by setTextViewState, so a null tag means the binding
                // state is not yet known and the click is dropped.
                if (btnWx.getTag() == null) {
                    return;
                }
                if (!(boolean) btnWx.getTag()) {
                    // Registered at most once per activity; the flag is never cleared, and
                    // onDestroy undoes the registration.
                    if (!wxReceiverRegistered) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ACTION_WX_AUTH);
                        registerReceiver(receiver, intentFilter);
                        wxReceiverRegistered = true;
                    }
                    // The same app id resource is later sent to taskBind by the receiver, so the
                    // authorization and the bind request use one id.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, getString(R.string.weixin_appid));
                    if (api.isWXAppInstalled()) {
                        api.registerApp(getString(R.string.weixin_appid));
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        // No reply comes back here; the outcome reaches this screen only as an
                        // ACTION_WX_AUTH broadcast with errCode and authCode extras, handled by
                        // receiver.
                        api.sendReq(req);
                    } else {
                        ToastUtil.toast("未安装微信");
                    }
                } else {
                    // The "type" extra tells the unbind screen which account to remove; RESULT_OK
                    // returns under REQUEST_UNBIND_WX.
                    startActivityForResult(new Intent(activity, SettingUnbindActivity.class).putExtra("type", 1), REQUEST_UNBIND_WX);
                }

            }
        });

        EffectUtil.addClickEffect(btnZfb);
        btnZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnZfb.getTag() == null) {
                    return;
                }
                if (!(boolean) btnZfb.getTag()) {
                    // Not bound: first gets a server-signed auth string, then runs the Alipay
                    // authorization with it.
                    taskAlipaySign();
                } else {
                    //解绑
                    Intent intent = new Intent(activity, SettingUnbindActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, REQUEST_UNBIND_ZFB);
                }
            }
        });
    }

    /**
     * Posts an empty parameter list, with the service and method named in headers and the stored
     * access token, and expects a list of ThirdInfoVo. A null list is ignored, which leaves the
     * tags null and the bind buttons inert. The loading dialog spans subscription to completion,
     * and errors only toast.
     */
    private void taskGetThird() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.appThirdLoginService");
        header.put("X-Service-Method", "findThirdUsersBinded");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        CommonPostManager.postList(this, header, new ArrayList(), ThirdInfoVo.class, new BaseObserver<ArrayList<ThirdInfoVo>>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<ThirdInfoVo> thirdInfoVoList) {
                if (thirdInfoVoList != null) {
                    setThirdView(thirdInfoVoList);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void initView() {
        initLayout();
        rlPwd = (RelativeLayout) findViewById(R.id.rlPwd);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
        tvWxNum = (TextView) findViewById(R.id.tvWxNum);
        btnWx = (QMUIRoundButton) findViewById(R.id.btnWx);
        rlWx = (RelativeLayout) findViewById(R.id.rlWx);
        tvZfbNum = (TextView) findViewById(R.id.tvZfbNum);
        btnZfb = (QMUIRoundButton) findViewById(R.id.btnZfb);
        rlZfb = (RelativeLayout) findViewById(R.id.rlZfb);
    }

    /**
     * Entries are located with contains and indexOf against a probe built from the type alone, so
     * the first entry equal to the probe supplies the nickname. Example: a list holding only a
     * type-2 entry shows WeChat as unbound with empty text and Alipay as bound with that entry's
     * nickName.
     */
    private void setThirdView(ArrayList<ThirdInfoVo> thirdInfoVoList) {
        if (thirdInfoVoList != null && !thirdInfoVoList.isEmpty()) {
            ThirdInfoVo wechat = new ThirdInfoVo(1);
            if (thirdInfoVoList.contains(wechat)) {
                ThirdInfoVo thirdInfoVo = thirdInfoVoList.get(thirdInfoVoList.indexOf(wechat));
                tvWxNum.setText(thirdInfoVo.nickName);
                setTextViewState(btnWx, true);
            } else {
                tvWxNum.setText("");
                setTextViewState(btnWx, false);
            }
            ThirdInfoVo zfb = new ThirdInfoVo(2);
            if (thirdInfoVoList.contains(zfb)) {
                ThirdInfoVo thirdInfoVo = thirdInfoVoList.get(thirdInfoVoList.indexOf(zfb));
                tvZfbNum.setText(thirdInfoVo.nickName);
                setTextViewState(btnZfb, true);
            } else {
                tvZfbNum.setText("");
                setTextViewState(btnZfb, false);
            }
        } else {
            tvWxNum.setText("");
            setTextViewState(btnWx, false);
            tvZfbNum.setText("");
            setTextViewState(btnZfb, false);
        }
    }

    /**
     * Keeps the tag and the look in step: bound shows "解除绑定" in orange text on white with a thin
     * orange stroke, while unbound shows "前往绑定" in white on the theme colour with a zero-width
     * stroke. The cast requires the button's background to be a QMUIRoundButtonDrawable.
     */
    private void setTextViewState(QMUIRoundButton button, boolean isSet) {
        button.setTag(isSet);
        button.setText(isSet ? "解除绑定" : "前往绑定");
        button.setTextColor(isSet ? ContextCompat.getColor(activity, R.color.common_orange_txt) : ContextCompat.getColor(activity, R.color.lorsavio_core_white));
        QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) button.getBackground();
        background.setBgData(isSet ? ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.lorsavio_core_white)) : ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.wise_common_theme_color)));
        background.setStrokeData(isSet ? getResources().getDimensionPixelOffset(R.dimen.dp_0_5) : 0, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.common_orange_txt)));
        button.setBackground(background);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, so closing the unbind screen without
        // RESULT_OK keeps the row shown as bound.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHONE) {
            if (data != null) {
                String phoneNo = data.getStringExtra("phoneNo");
                tvPhone.setText(CommonUtil.getPhoneStr(phoneNo));
            }
        } else if (requestCode == REQUEST_UNBIND_WX) {
            setTextViewState(btnWx, false);
            tvWxNum.setText("");
        } else if (requestCode == REQUEST_UNBIND_ZFB) {
            setTextViewState(btnZfb, false);
            tvZfbNum.setText("");
        }
    }

    /**
     * Sends the Alipay app id to getAlipaySign, without an access token header. A non-empty reply
     * is URL-decoded as UTF-8 and passed to authAlipay; an empty reply ends the flow after the
     * dialog closes.
     */
    private void taskAlipaySign() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.appThirdLoginService");
        header.put("X-Service-Method", "getAlipaySign");

        ArrayList params = new ArrayList();
        params.add(getString(R.string.alipay_appid));

        CommonPostManager.post(this, "*.jsonRequest", header, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch is not
                        // expected to run; if it did, the undecoded string would still be used.
                        s = URLDecoder.decode(s, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    authAlipay(s);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Parameters are sent in the order type, appId, authCode. A non-empty reply string is shown as
     * the account name and marks the row bound. An empty reply changes nothing, and a type other
     * than 1 or 2 also updates no row.
     */
    private void taskBind(final String appId, String authCode, int type) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.appThirdLoginService");
        header.put("X-Service-Method", "directBind");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        ArrayList params = new ArrayList();
        params.add(type);
        params.add(appId);
        params.add(authCode);

        CommonPostManager.post(this, "*.jsonRequest", header, params, String.class, new BaseObserver<String>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (1 == type) {
                        tvWxNum.setText(s);
                        setTextViewState(btnWx, true);
                    } else if (2 == type) {
                        tvZfbNum.setText(s);
                        setTextViewState(btnZfb, true);
                    }
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * AuthTask.authV2 blocks until the user finishes, so it runs on a new thread. Its result map
     * is posted to mHandler, which does the UI and network work on the thread that created the
     * handler.
     */
    public void authAlipay(final String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private static final String ACTION_WX_AUTH = "ACTION_WX_AUTH";

    private boolean wxReceiverRegistered = false;

    /**
     * errCode falls back to -1 when the extra is missing, which is handled as a failed
     * authorization.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_WX_AUTH)) {
                int errCode = intent.getIntExtra("errCode", -1);
                String authCode = intent.getStringExtra("authCode");
                // 0 means the WeChat authorization succeeded
                if (errCode == 0) {
                    taskBind(getString(R.string.weixin_appid), authCode, 1);
                } else {
                    ToastUtil.toast("授权失败");
                }
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs there even
     * though authAlipay posts from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Binds with the same Alipay app id resource that was sent to
                        // getAlipaySign.
                        taskBind(getString(R.string.alipay_appid), authResult.getAuthCode(), 2);
                    } else {
                        ToastUtil.toast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Nothing to refresh; state is loaded once in onCreate and then updated by the callbacks.
     */
    @Override
    protected void onRefreshView() {

    }

    @Override
    public void onDestroy() {
        // The receiver is registered only after a WeChat bind click, so unregistering otherwise
        // throws IllegalArgumentException with this message. That case is swallowed, and any other
        // IllegalArgumentException is rethrown.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
        if (mHandler != null) {
            // Drops any queued Alipay result, so a message still waiting in the queue cannot start
            // taskBind after the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
