/*
 * Runs the patient's chat screen for one video consultation order. It loads the order detail from
 * the server and, by status, embeds the instant-messaging chat with the doctor, jumps to the
 * finished or cancelled screen, or shows a payment notice. Incoming messages whose remote
 * extension carries this order's id trigger a status reload, a read-time report and a web view
 * refresh event. The single action button cancels or ends the consultation through a confirm
 * dialog and a server call. The click handler, the message observer and the view updaters all
 * share the latest detail in `response`, which stays null until the first successful load.
 */
package com.lorsavio.internethospital.business.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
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

public class VideoMessageActivity extends BaseActivity {

    /**
     * Route path string for this screen; nothing in this class reads it.
     */
    public static final String AROUTER_PATH = "/hospitalpatient_inquiry/message/VideoMessageActivity";

    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private static final int ACTIVITY_REQUEST_CODE = 101;

    /**
     * `tvFinish` is the one action button; its label and its click behaviour both follow the order
     * status.
     */
    private TextView tvTitle;
    private TextView tvFinish;
    private TextView tvState;
    private TextView tvTime;
    private MessageFragment messageFragment;
    /**
     * Order id taken from the launching intent; every server request and follow-up screen is keyed
     * on it.
     */
    private String orderDetailId;
    /**
     * The doctor's chat account from the order detail; the chat fragment is only added when this
     * is non-empty.
     */
    private String account;
    /**
     * Latest order detail from the server, replaced on every successful load; null until the first
     * load succeeds, so each reader checks it first.
     */
    private OrderDetailResponse response;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    // 是否首次收到当前订单的消息
    private boolean isFirstReceiveMsg = true;
    /**
     * Cached so that repeated unpaid results reuse one dialog instead of building a new one each
     * time.
     */
    private CoreConfirmDialog endDialog;
    /**
     * Requested once in onCreate; a denial reported under code 100 closes the screen.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,};

    /**
     * Does nothing without a stored login token. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity. SINGLE_TOP together with CLEAR_TOP sends a new
     * order to an existing instance through onNewIntent instead of stacking a second chat screen.
     */
    public static void start(Context context, String orderDetailId) {
        if (!AccountSharpref.getInstance().isHaveToken()) {
            LogUtil.e("VideoMessageActivity;start;not login");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("orderDetailId", orderDetailId);
        intent.setClass(context, VideoMessageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the order id must be parsed before getOrderDetail posts it,
        // and the layout must be set before initLayout looks up views and setListener uses
        // tvFinish. The message observer is registered last and removed in onDestroy.
        super.onCreate(savedInstanceState);

        parseIntent();

        setContentView(R.layout.hospat_b_inquiry_activity_video_message);

        requestBasicPermission();

        initLayout();

        setListener();

        initSensor();

        getOrderDetail();

        registerObservers(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Opened again for another order while on top: the page loads that order instead.
        setIntent(intent);
        // The id is re-read before reloading, because getOrderDetail posts whatever orderDetailId
        // holds at that moment.
        parseIntent();
        getOrderDetail();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        tvTitle = findViewById(R.id.tvTitle);
        tvFinish = findViewById(R.id.tvFinish);
        tvState = findViewById(R.id.tvState);
        tvTime = findViewById(R.id.tvTime);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing false removes the same observer instance that onCreate added, so no more
        // messages reach a destroyed screen.
        registerObservers(false);
    }

    @Override
    protected void onRefreshView() {
        // Hook from the base class; it reruns the full load with its loading view.
        getOrderDetail();
    }

    @Override
    public void onBackPressed() {
        // The chat fragment gets the back press first, for example to close its own panels, and
        // the activity only closes when the fragment declines it.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for code 101 means the order was cancelled elsewhere: the web page is told
        // to refresh, the cancelled screen opens and this one closes. Every other request code
        // belongs to the chat fragment and is forwarded to it.
        if (requestCode == ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                CommonEventUtil.post(new WebViewRefreshEvent());
                MessageCancelActivity.start(baseActivity, orderDetailId);
                finish();
            }
        } else {
            if (messageFragment != null) {
                messageFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 开启距离感应器的监控
        if (sensorManager != null && proximitySensor != null) {
            // The listener is registered only while resumed and removed in onPause, so the sensor
            // does not keep reporting in the background. Both guards cover devices without a
            // proximity sensor.
            sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission handles the result first. For the basic request, any denial reported by
        // PermissionUtil shows a toast and closes the screen.
        MPermission.onRequestPermissionsResult(VideoMessageActivity.this, requestCode, permissions, grantResults);
        if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
            if (!PermissionUtil.checkSharePermission(grantResults)) {
                ToastUtil.toast(R.string.core_permission_deny);
                finish();
            }
        }
    }

    private void registerObservers(boolean register) {
        // The same method adds or removes the observer, depending on `register`.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Only the first message of each batch is examined. A `buzId` held as an Integer is turned
     * into text, so 1024 becomes "1024" and can be compared with the order id string. No payload
     * leaves buzId null, which never matches. All three branches below need a loaded `response`
     * whose order id equals buzId.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            IMMessage message = messages.get(0);
            String buzId = null;
            Map<String, Object> pushPayload = message.getRemoteExtension();
            if (pushPayload != null) {
                if (pushPayload.get("buzId") instanceof Integer) {
                    buzId = ((Integer) pushPayload.get("buzId")) + "";
                } else {
                    buzId = (String) pushPayload.get("buzId");
                }
            }

            // 是否来自当前聊天窗口
            boolean isCurrentReceive = response != null && TextUtils.equals(response.getOrderDetailId(), buzId);
            // 处理订单状态
            if (isCurrentReceive && isFirstReceiveMsg) {
                // The flag is cleared before the reload, so only the first matching message of
                // this activity instance refreshes the status and the web page.
                isFirstReceiveMsg = false;
                updateState();
                CommonEventUtil.post(new WebViewRefreshEvent());
            }

            // 医生结束订单
            if (response != null && TextUtils.equals(response.getOrderDetailId(), buzId) && message.getAttachment() != null) {
                try {
                    // The attachment is re-parsed as JSON to read its custom `type`. A missing
                    // `type` unboxes null and throws, and the catch below absorbs that, as it does
                    // parse failures. A matching first message of type 7, 13 or 14 therefore
                    // reloads the status twice.
                    JSONObject jsonObject = JSON.parseObject(message.getAttachment().toJson(false));
                    // 自定义消息
                    int type = jsonObject.getInteger("type");
                    // 医生取消或结束订单
                    if (type == 7 || type == 13 || type == 14) {
                        updateState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 已读回执
            if (response != null && TextUtils.equals(response.getOrderDetailId(), buzId)) {
                // Runs for every batch that matches this order, after the status handling above.
                readUpdate();
            }
        }
    };

    /**
     * Reports to the server the order id and the current time from DateUtil as a two-element body.
     * All four callbacks are empty, so progress, success and failure are ignored and nothing on
     * screen changes.
     */
    private void readUpdate() {
        ArrayMap<String, String> publicHeaderParams = new ArrayMap<>();
        publicHeaderParams.put("X-Service-Id", "cas_ih_szmb.doctorConsultService");
        publicHeaderParams.put("X-Service-Method", "updateMsg");
        publicHeaderParams.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        List<String> postBody = new ArrayList<>();
        postBody.add(orderDetailId);
        postBody.add(DateUtil.getCurTime() + "");
        NetManager.post(baseActivity, publicHeaderParams, postBody, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {

            }

            @Override
            protected void onHandleSuccess(NullResponse response) {

            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {

            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    private void parseIntent() {
        orderDetailId = getIntent().getStringExtra("orderDetailId");
    }

    /**
     * Clicks are ignored until an order detail has loaded. Status "50" goes straight to the cancel
     * confirm. Status "51" first checks canCancel and shows a one-button notice when it is too
     * late. Any other status reaching here ends the consultation; the button is visible only for
     * "52" among the statuses not handled above.
     */
    private void setListener() {
        EffectUtil.addClickEffect(tvFinish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response == null) {
                    return;
                }
                // 订单状态为50时候取消订单
                if (TextUtils.equals(response.getConStatus(), "50")) {
                    cancelDialog();
                } else if (TextUtils.equals(response.getConStatus(), "51")) {
                    // 判断时间
                    if (!canCancel()) {
                        // The notice has no second button and an empty listener, so closing it
                        // just returns to the chat.
                        CoreConfirmDialog confirmDialog = CoreConfirmDialog.newInstance(getString(R.string.hospat_b_inquiry_cancel_failed), getString(R.string.hospat_b_inquiry_video_cancel_detail), getString(R.string.core_ok2), null);
                        confirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onComplete(boolean isLeft, String input) {

                            }
                        });
                        confirmDialog.show(getFragmentManager(), "VideoMessageActivity_finish");
                    } else {
                        cancelDialog();
                    }
                } else {
                    CoreConfirmDialog confirmDialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), getString(R.string.hospat_b_inquiry_picture_finish), getString(R.string.core_ok), getString(R.string.core_cancel));
                    confirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean isLeft, String input) {
                            // The left button is the confirm button, labelled core_ok.
                            if (isLeft) {
                                finishConsult();
                            }
                        }
                    });
                    confirmDialog.show(getFragmentManager(), "PictureMessageActivity_finish");
                }
            }
        });
    }

    /**
     * Compares the server time in the detail with the value that DateUtil.getDayTime derives from
     * the start time. It is true only when the server time is strictly smaller; an equal value
     * already counts as too late. With no detail loaded it returns false.
     */
    private boolean canCancel() {
        if (response == null) {
            return false;
        }
        // 服务器时间早于开始日期时才可取消
        long timeCancel = DateUtil.getDayTime(response.getStartTime());
        if (response.getServerTime() < timeCancel) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 基本权限管理
     */
    private void requestBasicPermission() {
        // The current grant state of each permission is logged before the request. The outcome
        // comes back through onRequestPermissionsResult with code 100.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(VideoMessageActivity.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    /**
     * 结束问诊
     */
    private void finishConsult() {
        // The body is a one-element list holding a map of the order id plus fixed `itemCode` and
        // `userType` values. A loading dialog covers the request from its start until it
        // completes.
        ArrayMap<String, String> publicHeaderParams = new ArrayMap<>();
        publicHeaderParams.put("X-Service-Id", ConstantsHttp.CAS_IH_CONSULT_SERVICE);
        publicHeaderParams.put("X-Service-Method", "endConsult");
        publicHeaderParams.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        List<HashMap> postBody = new ArrayList<>();
        HashMap<String, String> body = new HashMap<>();
        postBody.add(body);
        body.put("orderDetailId", orderDetailId);
        body.put("itemCode", "02");
        body.put("userType", "11");
        NetManager.post(baseActivity, publicHeaderParams, postBody, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {
                // On success the web page is told to refresh, the finished screen opens for this
                // order, and this screen closes.
                CommonEventUtil.post(new WebViewRefreshEvent());
                MessageFinishActivity.start(baseActivity, orderDetailId);
                finish();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // Full load used on create, on a new intent and on refresh. The action button is disabled
        // from the start of the request until it completes, so stale status cannot drive a click.
        ArrayMap<String, String> publicHeaderParams = new ArrayMap<>();
        publicHeaderParams.put("X-Service-Id", ConstantsHttp.CAS_IH_ASK_ORDER_SERVICE);
        publicHeaderParams.put("X-Service-Method", "detail");
        publicHeaderParams.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        List<String> postBody = new ArrayList<>();
        postBody.add(orderDetailId);
        NetManager.post(baseActivity, publicHeaderParams, postBody, OrderDetailResponse.class, new BaseObserver<OrderDetailResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
                tvFinish.setClickable(false);
            }

            @Override
            protected void onHandleSuccess(OrderDetailResponse orderDetailResponse) {
                if (orderDetailResponse == null) {
                    showEmptyView();
                } else {
                    restoreView();
                    // `response` and `account` are set before updateStateView and updateView,
                    // because both read them.
                    response = orderDetailResponse;
                    // 账号
                    account = orderDetailResponse.getDoctorAccId();

                    updateStateView();

                    if (TextUtils.equals(orderDetailResponse.getConStatus(), "51") || TextUtils.equals(orderDetailResponse.getConStatus(), "52") || TextUtils.equals(orderDetailResponse.getConStatus(), "50")) {
                        // For active statuses the title is set and the chat fragment is added.
                        // Each successful full load replaces the fragment in the container with a
                        // fresh one.
                        updateView();
                    } else if (TextUtils.equals(orderDetailResponse.getConStatus(), "53") || TextUtils.equals((orderDetailResponse.getConStatus()), "15")) {
                        // 订单已完成
                        MessageFinishActivity.start(baseActivity, orderDetailId);
                        finish();
                    } else if (TextUtils.equals(orderDetailResponse.getConStatus(), "45") || TextUtils.equals((orderDetailResponse.getConStatus()), "12")) {
                        // 订单已取消
                        MessageCancelActivity.start(baseActivity, orderDetailId);
                        finish();
                    } else if (TextUtils.equals(orderDetailResponse.getConStatus(), "11")) {
                        // 患者未支付
                        showPrePayDialog();
                    } else {
                        // Statuses not covered above show the base class's simple error view.
                        showErrorViewSimple(null, null);
                    }
                }
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorView(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                tvFinish.setClickable(true);
            }
        });
    }

    /**
     * 刷新订单状态
     */
    private void updateState() {
        // A lighter reload, triggered by incoming messages. It shows no loading view, reports
        // errors only as a toast, and ignores a null result. On success it updates `response` and
        // the status area, but it rebuilds neither the title nor the chat. Statuses outside the
        // three groups below, such as "11", only replace `response`.
        ArrayMap<String, String> publicHeaderParams = new ArrayMap<>();
        publicHeaderParams.put("X-Service-Id", ConstantsHttp.CAS_IH_ASK_ORDER_SERVICE);
        publicHeaderParams.put("X-Service-Method", "detail");
        publicHeaderParams.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        List<String> postBody = new ArrayList<>();
        postBody.add(orderDetailId);
        NetManager.post(baseActivity, publicHeaderParams, postBody, OrderDetailResponse.class, new BaseObserver<OrderDetailResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                tvFinish.setClickable(false);
            }

            @Override
            protected void onHandleSuccess(OrderDetailResponse orderDetailResponse) {
                if (orderDetailResponse == null) {
                    return;
                } else {
                    response = orderDetailResponse;
                    if (TextUtils.equals(orderDetailResponse.getConStatus(), "51") || TextUtils.equals(orderDetailResponse.getConStatus(), "52") || TextUtils.equals(orderDetailResponse.getConStatus(), "50")) {
                        updateStateView();
                    } else if (TextUtils.equals(orderDetailResponse.getConStatus(), "53") || TextUtils.equals((orderDetailResponse.getConStatus()), "15")) {
                        // 订单已完成
                        MessageFinishActivity.start(baseActivity, orderDetailId);
                        finish();
                    } else if (TextUtils.equals(orderDetailResponse.getConStatus(), "45") || TextUtils.equals((orderDetailResponse.getConStatus()), "12")) {
                        // 订单已取消
                        MessageCancelActivity.start(baseActivity, orderDetailId);
                        finish();
                    }
                }
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                tvFinish.setClickable(true);
            }
        });
    }

    /**
     * The chat needs the doctor's account, so an empty account leaves only the title set.
     */
    private void updateView() {
        if (response != null) {
            tvTitle.setText(response.getDoctorName());
        }

        if (!TextUtils.isEmpty(account)) {
            addMessageFragment();
        }
    }

    /**
     * 视频问诊状态变动
     */
    private void updateStateView() {
        // The button is shown only for "50", "51" and "52"; the "结束咨询" label applies in practice
        // to "52". The status text comes straight from the server.
        if (response == null) {
            return;
        }

        if (TextUtils.equals(response.getConStatus(), "52") || TextUtils.equals(response.getConStatus(), "51") || TextUtils.equals(response.getConStatus(), "50")) {
            tvFinish.setVisibility(View.VISIBLE);
        } else {
            tvFinish.setVisibility(View.GONE);
        }

        // 终止按钮状态变化
        if (TextUtils.equals(response.getConStatus(), "51")) {
            tvFinish.setText("取消咨询");
        } else if (TextUtils.equals(response.getConStatus(), "50")) {
            tvFinish.setText("取消订单");
        } else {
            tvFinish.setText("结束咨询");
        }

        tvState.setText(response.getConStatusText());

        if (TextUtils.equals(response.getConStatus(), "51") || TextUtils.equals(response.getConStatus(), "52") || TextUtils.equals(response.getConStatus(), "50")) {
            if (TextUtils.equals(response.getConStatus(), "51")) {
                // This toast appears on every update that finds status "51", both on full loads
                // and on message-triggered reloads.
                ToastUtil.toast(R.string.hospat_b_inquiry_video_pre);
            }
            updateTimeArea();
        }
    }

    /**
     * 刷新时间部分
     */
    private void updateTimeArea() {
        // The text is built from the start time as a month-and-day string, then the weekday from
        // DateUtil.getWeek3, then the start and end times in HH:mm joined by a hyphen.
        if (response == null) {
            return;
        }
        String str = DateUtil.getDateTime("MM月dd日", response.getStartTime()) + " "
                + DateUtil.getWeek3(response.getStartTime()) + " "
                + DateUtil.getDateTime("HH:mm", response.getStartTime()) + "-"
                + DateUtil.getDateTime("HH:mm", response.getEndTime());
        tvTime.setText(str);
    }

    /**
     * 患者未付款弹框
     */
    private void showPrePayDialog() {
        // Any choice in this dialog, whichever button is pressed, closes the screen, since the
        // listener ignores `isLeft`.
        if (endDialog == null) {
            endDialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), getString(R.string.hospat_b_inquiry_pre_pay), getString(R.string.core_ok), null);
            endDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean isLeft, String input) {
                    finish();
                }
            });
        }
        endDialog.show(getFragmentManager(), "VideoMessageActivity_prepay");
    }

    /**
     * 是否取消订单弹框
     */
    private void cancelDialog() {
        // Confirming with the left button sends the cancel request. This dialog is shown through
        // the activity rather than the fragment manager used by the other dialogs.
        CoreConfirmDialog confirmDialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), "确定取消该订单", getString(R.string.core_ok), getString(R.string.core_cancel));
        confirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
            @Override
            public void onComplete(boolean isLeft, String input) {
                if (isLeft) {
                    cancelConsult();
                }
            }
        });
        confirmDialog.show(baseActivity);
    }

    /**
     *  添加消息Fragment
     */
    private void addMessageFragment() {
        // The launching intent's own extras are reused as the fragment arguments, so the
        // `orderDetailId` extra is passed along with the session type, the doctor account and the
        // converted order detail.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("customization", NimUIKit.getCommonP2PSessionCustomization());
        bundle.putSerializable("type", SessionTypeEnum.P2P);
        bundle.putString("account", account);
        bundle.putSerializable("orderDetailResponse", OrderDetailResponse.convert(response));

        messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        messageFragment.setContainerId(R.id.fragmentMsgContainer);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(messageFragment.getContainerId(), messageFragment);
        try {
            // Because this runs from a network callback, the commit is allowed even after the
            // activity state is saved. Any exception is dropped and no chat is shown.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * 播放音频
     */
    private void initSensor() {
        // getDefaultSensor returns null on devices without a proximity sensor; the resume and
        // pause guards rely on that.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading of exactly 0.0 forces earpiece playback for chat audio. Any other reading
            // restores the mode saved in the user's preferences.
            if (0.0 == event.values[0]) {
                MessageAudioControl.getInstance(VideoMessageActivity.this).setEarPhoneModeEnable(true);
            } else {
                MessageAudioControl.getInstance(VideoMessageActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Uses the same request shape as finishConsult but calls the cancel method. On success
     * RESULT_OK is set before onBackPressed, so if the fragment does not take the back press the
     * screen closes and the caller receives OK.
     */
    private void cancelConsult() {
        ArrayMap<String, String> publicHeaderParams = new ArrayMap<>();
        publicHeaderParams.put("X-Service-Id", ConstantsHttp.CAS_IH_CONSULT_SERVICE);
        publicHeaderParams.put("X-Service-Method", "cancelConsult");
        publicHeaderParams.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        List<HashMap> postBody = new ArrayList<>();
        HashMap<String, String> body = new HashMap<>();
        postBody.add(body);
        body.put("orderDetailId", orderDetailId);
        body.put("itemCode", "02");
        body.put("userType", "11");
        NetManager.post(baseActivity, publicHeaderParams, postBody, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

}
