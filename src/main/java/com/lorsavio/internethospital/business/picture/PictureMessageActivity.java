/*
 * Hosts a patient's text-and-picture chat with a doctor for one order. The order id comes from the
 * launch intent and is loaded with a detail request. The order's status code then decides the
 * outcome: the chat stays open, a finish, cancel or pre-pay path is taken, or an error view is
 * shown. Once loaded, the response is kept in a field that the action button, the countdown timer
 * and the IM observer all read. An IM observer re-checks the status whenever a message for this
 * order arrives, and every exit path hands off to another page and then calls finish().
 */
package com.lorsavio.internethospital.business.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.commonlib.event.CommonEventUtil;
import com.lorsavio.commonlib.event.login.WebViewRefreshEvent;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.PermissionUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.message.MessageCancelActivity;
import com.lorsavio.internethospital.business.message.MessageFinishActivity;
import com.lorsavio.internethospital.business.orderdetail.OrderDetailResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文消息页
 */

public class PictureMessageActivity extends BaseActivity {

    /**
     * Route path string for this page; start() below launches it with an explicit Intent and does
     * not read it.
     */
    public static final String AROUTER_PATH = "/hospitalpatient_inquiry/message/PictureMessageActivity";
    private TextView tvTitle;
    private TextView tvFinish;
    private TextView tvTime;
    private RelativeLayout RlTimeArea;
    private TextView tvState;

    private String orderDetailId;
    private String account;
    /**
     * Milliseconds left in an active consultation, counted down by the timer runnable below.
     */
    private long timeRemain;
    /**
     * Last order detail loaded from the server, or null before the first success; the button, the
     * countdown and the IM observer all read it.
     */
    private OrderDetailResponse response;

    /**
     * Created only by addMessageFragment; stays null when the order has no doctor account, so back
     * and result forwarding check it first.
     */
    private MessageFragment messageFragment;

    private SensorManager sensorManager;
    private Sensor proximitySensor;

    //请求危险权限Code
    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    //需要的危险权限
    private final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private Handler handler = new Handler();
    /**
     * Ticks once a second. It subtracts first, so a 3000 ms remainder goes 2000, 1000, then 0, and
     * the 0 step opens the finish page instead of redrawing. It reposts itself only while time is
     * left.
     */
    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            timeRemain -= 1000;
            if (timeRemain <= 0) {
                MessageFinishActivity.start(baseActivity, orderDetailId);
                finish();
            } else {
                updateTime();
                handler.postDelayed(timer, 1000);
            }
        }
    };

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading of 0 from the proximity sensor forces earpiece playback. Any other reading
            // restores the user's saved earpiece preference, so covering and uncovering the sensor
            // toggles playback.
            if (0.0f == event.values[0]) {
                MessageAudioControl.getInstance(PictureMessageActivity.this).setEarPhoneModeEnable(true);
            } else {
                MessageAudioControl.getInstance(PictureMessageActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Watches all incoming IM messages, not just this chat's. A batch is matched to this page only
     * through the buzId extension on its first message.
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }

                    IMMessage message = messages.get(0);

                    String buzId = null;
                    // buzId may arrive as an Integer or a String, so it is turned into a String
                    // before being compared with the order id. With no remote extension, buzId
                    // stays null and the checks below do not match.
                    Map map = message.getRemoteExtension();
                    if (map != null) {
                        Object tem = map.get("buzId");
                        if (tem instanceof Integer) {
                            buzId = "" + (Integer) tem;
                        } else {
                            buzId = (String) tem;
                        }
                    }

                    // Nothing is done before the order detail has loaded (response null) or for
                    // messages about other orders.
                    if (response != null && TextUtils.equals(response.getOrderDetailId(), buzId)) {
                        if (message.getAttachment() != null) {
                            try {
                                String json = message.getAttachment().toJson(false);
                                JSONObject jsonObject = JSON.parseObject(json);

                                // If the attachment JSON has no "type", getInteger returns null
                                // and the unboxing throws. The catch below then swallows it, so no
                                // refresh happens.
                                int type = jsonObject.getInteger("type");//7图文结束通知,13医生开药通知
                                // Only these attachment types trigger a silent status reload;
                                // ordinary chat content does not.
                                if (type == 7 || type == 13 || type == 14) {
                                    updateState();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // Any message for this order, with or without an attachment, tells the server
                    // the chat has been read up to now.
                    if (response != null && TextUtils.equals(response.getOrderDetailId(), buzId)) {
                        //更新已读
                        readUpdate();
                    }
                }
            };

    /**
     * Does nothing without a stored token. A non-Activity context needs NEW_TASK to start an
     * activity. CLEAR_TOP with SINGLE_TOP makes an existing instance get onNewIntent instead of a
     * second copy being created.
     */
    public static void start(Context context, String orderDetailId) {
        if (!AccountSharpref.getInstance().isHaveToken()) {
            LogUtil.e("PictureMessageActivity;start;not login");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("orderDetailId", orderDetailId);
        intent.setClass(context, PictureMessageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // orderDetailId must be read before the detail and read-update requests below use it. The
        // layout must be set before initLayout looks up views, and setListener needs tvFinish from
        // initLayout.
        parseIntent();
        setContentView(R.layout.hospat_b_inquiry_activity_pictue_message);
        requestBasicPermission();
        initLayout();
        setListener();
        initSensor();

        getOrderDetail();
        readUpdate();
        // Paired with registerObservers(false) in onDestroy so the observer does not outlive the
        // page.
        registerObservers(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Opened again for another order while on top: the page loads that order instead.
        setIntent(intent);
        // parseIntent reads getIntent(), so it only sees the new order id because setIntent ran
        // first.
        parseIntent();
        getOrderDetail();
        readUpdate();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        tvTitle = findViewById(R.id.tvTitle);
        tvFinish = findViewById(R.id.tvFinish);
        tvTime = findViewById(R.id.tvTime);
        RlTimeArea = findViewById(R.id.RlTimeArea);
        tvState = findViewById(R.id.tvState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick can open the finish page after this page is gone.
        handler.removeCallbacks(timer);
        registerObservers(false);
    }

    @Override
    protected void onRefreshView() {
        // Reloads the order and runs it through the same status routing as the first load.
        getOrderDetail();
    }

    @Override
    public void onBackPressed() {
        // 如果点击事件被拦截，就return
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the chat fragment when it exists so it can handle its own requests.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The proximity listener is registered only while the page is in the foreground. Devices
        // with no proximity sensor skip it.
        if (sensorManager != null && proximitySensor != null) {
            // 注册听筒距离感应器
            sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null && proximitySensor != null) {
            // 注销听筒距离感应器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission handles the result first. Then a denied basic-permission request shows a
        // toast and closes the page.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
            if (!PermissionUtil.checkSharePermission(grantResults)) {
                ToastUtil.toast(R.string.core_permission_deny);
                finish();
            }
        }

    }

    private void parseIntent() {
        orderDetailId = getIntent().getStringExtra("orderDetailId");
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvFinish);
        // Until the order detail loads, taps are ignored. The button is shown only for statuses
        // "50" and "52". So "50" leads to the cancel confirmation, and the other branch in
        // practice serves "52" and ends the consultation.
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response == null) {
                    return;
                }

                if (TextUtils.equals(response.getConStatus(), "50")) {
                    CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), "确定取消该订单", getString(R.string.core_ok), getString(R.string.core_cancel));
                    dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean isSure, String value) {
                            if (isSure) {
                                cancelConsult();
                            }
                        }
                    });
                    dialog.show(baseActivity);
                } else {
                    CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), getString(R.string.hospat_b_inquiry_picture_finish), getString(R.string.core_ok), getString(R.string.core_cancel));
                    dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean isSure, String value) {
                            if (isSure) {
                                finishConsult();
                            }
                        }
                    });
                    dialog.show(baseActivity);
                }
            }
        });
    }

    private void requestBasicPermission() {
        // Logs the current grant state of the permissions, then asks for them under
        // BASIC_PERMISSION_REQUEST_CODE. onRequestPermissionsResult matches that code.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    /**
     * Full load of the order: it shows the loading view, replaces the page on empty or error
     * results, and can add the chat fragment.
     */
    private void getOrderDetail() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_ASK_ORDER_SERVICE);
        headers.put("X-Service-Method", "detail");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        List< Object > paramsList = new ArrayList<>();
        paramsList.add(orderDetailId);

        // The detail service takes the order id as its only positional parameter.
        NetManager.post(baseActivity, headers, paramsList, OrderDetailResponse.class, new BaseObserver< OrderDetailResponse >() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
                // The button is disabled while the request runs so a tap cannot act on a stale
                // response. onHandleComplete enables it again.
                tvFinish.setClickable(false);
            }

            @Override
            protected void onHandleSuccess(OrderDetailResponse returnObject) {
                if (returnObject == null) {
                    showEmptyView();
                    return;
                }

                restoreView();

                response = returnObject;
                // The doctor's IM account becomes the chat peer in addMessageFragment.
                account = returnObject.getDoctorAccId();

                // Button and countdown are set before routing, so they are in place even if
                // routing then leaves the page.
                updateStateView();

                if (TextUtils.equals(returnObject.getConStatus(), "52") || TextUtils.equals(returnObject.getConStatus(), "50")) {
                    //待咨询，咨询中
                    updateView();
                } else if (TextUtils.equals(returnObject.getConStatus(), "53") || TextUtils.equals(returnObject.getConStatus(), "15")) {
                    //完成、已过期
                    MessageFinishActivity.start(baseActivity, orderDetailId);
                    finish();
                } else if (TextUtils.equals(returnObject.getConStatus(), "45") || TextUtils.equals(returnObject.getConStatus(), "12")) {
                    //患者取消，取消
                    MessageCancelActivity.start(baseActivity, orderDetailId);
                    finish();
                } else if (TextUtils.equals(returnObject.getConStatus(), "11")) {
                    //待支付
                    showPrePayDialog();
                } else {
                    // Any status code not listed above falls back to a plain error view.
                    showErrorViewSimple(null, null);
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                showErrorView(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                tvFinish.setClickable(true);
            }
        });
    }

    /**
     * Silent reload used by the IM observer. There is no loading view, an error becomes a toast,
     * and the chat fragment is not re-added. A status that matches none of the branches leaves the
     * page as it is.
     */
    private void updateState() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_ASK_ORDER_SERVICE);
        headers.put("X-Service-Method", "detail");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        List< Object > paramsList = new ArrayList<>();
        paramsList.add(orderDetailId);

        NetManager.post(baseActivity, headers, paramsList, OrderDetailResponse.class, new BaseObserver< OrderDetailResponse >() {
            @Override
            public void onHandlePrePare(Disposable d) {
                tvFinish.setClickable(false);
            }

            @Override
            protected void onHandleSuccess(OrderDetailResponse returnObject) {
                if (returnObject == null) {
                    return;
                }

                // Replaces the stored response so the button and the countdown reflect the new
                // status.
                response = returnObject;

                updateStateView();

                if (TextUtils.equals(returnObject.getConStatus(), "53") || TextUtils.equals(returnObject.getConStatus(), "15")) {
                    //完成、已过期
                    MessageFinishActivity.start(baseActivity, orderDetailId);
                    finish();
                } else if (TextUtils.equals(returnObject.getConStatus(), "45") || TextUtils.equals(returnObject.getConStatus(), "12")) {
                    //患者取消，取消
                    MessageCancelActivity.start(baseActivity, orderDetailId);
                    finish();
                } else if (TextUtils.equals(returnObject.getConStatus(), "11")) {
                    //待支付
                    showPrePayDialog();
                }

            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                showErrorToast(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                tvFinish.setClickable(true);
            }
        });
    }

    /**
     * Only the full load calls this; it fills the title and state text and opens the chat when a
     * doctor account is known.
     */
    private void updateView() {
        if (response != null) {
            tvTitle.setText(response.getDoctorName());
        }

        tvState.setText(response.getConStatusText());
        if (!TextUtils.isEmpty(account)) {
            // An empty account leaves the page without a chat fragment, and messageFragment stays
            // null.
            addMessageFragment();
        }
    }

    /**
     * Status "52" shows the end button and starts the countdown. Status "50" shows the cancel
     * button and hides the time area. Any other status hides the button.
     */
    private void updateStateView() {
        if (response == null) {
            return;
        }

        if (TextUtils.equals(response.getConStatus(), "52")) {
            tvFinish.setVisibility(View.VISIBLE);
            tvFinish.setText("结束咨询");
        } else if (TextUtils.equals(response.getConStatus(), "50")) {
            tvFinish.setVisibility(View.VISIBLE);
            tvFinish.setText("取消订单");
        } else {
            tvFinish.setVisibility(View.GONE);
        }

        if (TextUtils.equals(response.getConStatus(), "52")) {
            if (response.getServerTime() != null && response.getConsultStartAt() != null) {
                // The consultation lasts 24 hours from its start, measured against server time
                // rather than the device clock. Example: a start 1 hour before server time gives
                // 86,400,000 - 3,600,000 = 82,800,000 ms left.
                timeRemain = response.getConsultStartAt() + 24 * 60 * 60 * 1000 - response.getServerTime();
            }

            RlTimeArea.setVisibility(View.VISIBLE);
            tvState.setText(response.getConStatusText());
            // Removing any pending tick before posting keeps a single chain running. Two chains
            // would subtract 2000 ms per second after repeated reloads.
            handler.removeCallbacks(timer);
            // post runs the first tick at once, so the display updates without waiting a second.
            handler.post(timer);
        } else if (TextUtils.equals(response.getConStatus(), "50")) {
            RlTimeArea.setVisibility(View.GONE);
        }
    }

    private void updateTime() {
        // DateUtil turns the remaining milliseconds into the display text.
        String time = DateUtil.getDiffInSecond(timeRemain);
        tvTime.setText(time);
    }

    private void showPrePayDialog() {
        // The dialog has only a confirm button (the negative label is null). Confirming closes the
        // page, so the chat cannot be used until the order is paid.
        CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), getString(R.string.hospat_b_inquiry_pre_pay), getString(R.string.core_ok), null);
        dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
            @Override
            public void onComplete(boolean isSure, String value) {
                if (isSure) {
                    finish();
                }
            }
        });
        // The dialog is shown with the framework fragment manager under a fixed tag.
        dialog.show(getFragmentManager(), "PictureMessageActivity_prepay");
    }

    private void addMessageFragment() {
        // The launch extras, including orderDetailId, are reused as the fragment's arguments.
        // Session type, customization, peer account and a converted copy of the order are added to
        // them.
        Bundle extra = getIntent().getExtras();
        extra.putSerializable("customization", NimUIKit.getCommonP2PSessionCustomization());
        extra.putSerializable("type", SessionTypeEnum.P2P);
        extra.putString("account", account);
        extra.putSerializable("orderDetailResponse", OrderDetailResponse.convert(response));

        messageFragment = new MessageFragment();
        messageFragment.setArguments(extra);
        messageFragment.setContainerId(R.id.fragmentMsgContainer);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a reload or onNewIntent swaps in a new chat fragment instead
        // of stacking one.
        transaction.replace(messageFragment.getContainerId(), messageFragment);
        try {
            // This runs from a network callback, possibly after the activity state is saved.
            // commitAllowingStateLoss avoids the state-loss exception there, and any other failure
            // is ignored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // proximitySensor stays null on devices without one. onResume and onPause check it
            // before use.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    private void registerObservers(boolean register) {
        // true subscribes and false unsubscribes the same observer instance, so both calls must
        // pass this field.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Marks the order's messages as read up to the current device time. Every callback is empty,
     * so failures are ignored and no UI changes.
     */
    private void readUpdate() {
        //更新已读

        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas_ih_szmb.doctorConsultService");
        headers.put("X-Service-Method", "updateMsg");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        List< Object > paramsList = new ArrayList<>();
        paramsList.add(orderDetailId);
        // The second parameter is the current time as a string.
        paramsList.add(DateUtil.getCurTime() + "");


        NetManager.post(baseActivity, headers, paramsList, NullResponse.class, new BaseObserver< NullResponse >() {
            @Override
            public void onHandlePrePare(Disposable d) {

            }

            @Override
            protected void onHandleSuccess(NullResponse returnObject) {

            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {

            }

            @Override
            protected void onHandleComplete() {

            }
        });

    }

    /**
     * Cancels the order after the user confirms. The request is a single map holding the order id
     * and fixed item and user-type codes.
     */
    private void cancelConsult() {
        ArrayMap< String, String > headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_CONSULT_SERVICE);
        headers.put("X-Service-Method", "cancelConsult");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        List< Object > paramsList = new ArrayList<>();
        Map<String, String> cancelReq = new HashMap<>();
        paramsList.add(cancelReq);
        cancelReq.put("orderDetailId", orderDetailId);
        cancelReq.put("itemCode", "01");
        cancelReq.put("userType", "11");

        NetManager.post(baseActivity, headers, paramsList, NullResponse.class, new BaseObserver< NullResponse >() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse returnObject) {
                // Posts WebViewRefreshEvent so other screens listening for it can reload, then
                // hands off to the cancel page and closes this one.
                CommonEventUtil.post(new WebViewRefreshEvent());

                MessageCancelActivity.start(baseActivity, orderDetailId);
                finish();
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                // On failure the page stays open with a toast, and the user can try again.
                showErrorToast(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                // Runs after success and after failure, so the loading dialog never stays up.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Ends an active consultation with the same request body as cancelConsult, but calls the
     * endConsult method.
     */
    private void finishConsult() {
        ArrayMap< String, String > headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_CONSULT_SERVICE);
        headers.put("X-Service-Method", "endConsult");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        List< Object > paramsList = new ArrayList<>();
        Map<String, String> cancelReq = new HashMap<>();
        paramsList.add(cancelReq);
        cancelReq.put("orderDetailId", orderDetailId);
        cancelReq.put("itemCode", "01");
        cancelReq.put("userType", "11");

        NetManager.post(baseActivity, headers, paramsList, NullResponse.class, new BaseObserver< NullResponse >() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse returnObject) {
                // After a successful end, it notifies listeners, opens the finish page and closes
                // this one, just as the countdown does when it reaches zero.
                CommonEventUtil.post(new WebViewRefreshEvent());

                MessageFinishActivity.start(baseActivity, orderDetailId);
                finish();
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                showErrorToast(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }
}
