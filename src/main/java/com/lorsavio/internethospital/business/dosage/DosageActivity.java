/*
 * Shows one revisit order's status header and doctor chat. The revisit id is read from the
 * launching intent, and a detail request is sent to the revisit service. Each successful detail
 * response is stored in visitOrderVo, the status views are redrawn, a MessageFragment for the
 * doctor's account is embedded, and, for status "02", a CountDownThread is restarted against
 * MyHandler. Cancel, finish, the evaluation event, the end-of-visit dialog and matching incoming
 * IM messages all lead back to getOrderDetail. A proximity listener, registered only between
 * onResume and onPause, switches audio playback to the earpiece.
 */
package com.lorsavio.internethospital.business.dosage;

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
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.xlhratingbar_lib.XLHRatingBar;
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
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.PermissionUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.CountDownThread;
import com.lorsavio.internethospital.subvisit.bean.EvalSubmitVo;
import com.lorsavio.internethospital.subvisit.bean.VisitOrderVo;
import com.lorsavio.internethospital.subvisit.eval.EvalActivity;
import com.lorsavio.internethospital.subvisit.eval.EvaledActivity;
import com.lorsavio.internethospital.subvisit.event.EvalEvent;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushEvent;
import com.lorsavio.internethospital.subvisit.util.OrderUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 复诊消息界面
 */
public class DosageActivity extends BaseActivity {
    //---------------------------内部类相关---------------------------------
    static class MyHandler extends Handler {
        /**
         * Holds the activity weakly so a message still queued after destruction does not keep the
         * activity reachable; every use re-reads get() and does nothing once it is null.
         */
        private final WeakReference<DosageActivity> mActivity;
        /**
         * Cleared in onPause and set in onResume; while false, incoming time text is dropped but
         * the end signal is still acted on.
         */
        private boolean visible = true;

        public MyHandler(DosageActivity activity) {
            mActivity = new WeakReference<DosageActivity>(activity);
        }

        /**
         * Returns null once the activity has been collected.
         */
        public Activity getActivity() {
            return mActivity.get();
        }

        /**
         * Each message is expected to carry the time text as a String in obj, and arg1 == 1 marks
         * the end of the countdown. For example, a message with arg1 1 that arrives while paused
         * skips setTime but still opens the end dialog.
         */
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                if (visible) {
                    mActivity.get().setTime((String) msg.obj);
                }
                //倒计时结束后更新状态和显示dialog
                if (msg.arg1 == 1) {
                    mActivity.get().showcloseDialog();
                }
            }
        }

        public void pause() {
            visible = false;
        }

        public void onResume() {
            visible = true;
        }
    }

    //---------------------------常量相关---------------------------------
    private final static int BASIC_PERMISSION_REQUEST_CODE = 100;
    //---------------------------变量相关---------------------------------

    private String revistId;//复诊id
    /**
     * The doctor's IM account from the latest detail; updateView adds the chat fragment only when
     * this is non-empty.
     */
    private String account;
    private Sensor proximitySensor;
    private SensorManager sensorManager;
    /**
     * Guards showcloseDialog so repeated end signals open a single dialog; reset when that dialog
     * is confirmed.
     */
    private boolean endDialogShow;//是否展示了复诊结束的弹框
    private long timeRemain;//当前的剩余时间记录
    //---------------------------对象相关---------------------------------
    private MyHandler handler = new MyHandler(this);
    /**
     * Null until the first successful detail load; back presses and activity results are forwarded
     * to it only when it exists.
     */
    private MessageFragment messageFragment;
    /**
     * Requested once in onCreate; if PermissionUtil reports the result as not granted, the
     * activity shows a toast and finishes.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Created only for status "02"; the previous thread is closed before a new one replaces it,
     * and it is closed again in onDestroy.
     */
    CountDownThread countDownThread;
    //---------------------------view相关---------------------------------
    private TextView tvTitle;
    private TextView tvFinish;
    private TextView tvTime;
    private TextView tvState;
    private TextView tvTimeRight;
    private TextView tvCancelInfo;
    private TextView tvEvaluate;
    private XLHRatingBar ratingBar;
    private FrameLayout layRating;
    /**
     * Latest order detail, null until the first successful load; click handlers and the message
     * observer do nothing while it is null.
     */
    VisitOrderVo visitOrderVo;
    //---------------------------逻辑相关---------------------------------

    public static void start(Context context, String revistId) {
        // Without a stored token, the method only logs and returns, so no page opens.
        if (!AccountSharpref.getInstance().isHaveToken()) {
            LogUtil.e("PictureMessageActivity;start;not login");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("revistId", revistId);
        intent.setClass(context, DosageActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With SINGLE_TOP and CLEAR_TOP, an existing instance is reused and gets onNewIntent with
        // the new id instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The revisit id must be parsed before getOrderDetail, because the request body is that
        // id.
        parseIntent();
        setContentView(R.layout.hospat_b_inquiry_activity_dosage_message);
        requestBasicPermission();
        initLayout();
        setListener();
        initSensor();
        getOrderDetail();
        // Registration is paired with registerObservers(false) in onDestroy.
        registerObservers(true);
    }

    /**
     * 初始化状态相关内容
     */
    private void initStateView() {
        // Status views are drawn only after a detail has loaded.
        if (visitOrderVo == null) return;
        if (visitOrderVo.orderStatus != null) {
            // The pair's first value is used as a color resource and its second as the status
            // label.
            Pair<Integer, String> pair = OrderUtil.getVisitState(visitOrderVo.orderStatus, visitOrderVo.orderStatusText);
            tvState.setText(pair.second);
            tvState.setTextColor(baseActivity.getResources().getColor(pair.first));
            // 0:已完成 1:待接诊 2:沟通中 3:已取消 4:待评价
            int state = -1;
            switch (visitOrderVo.orderStatus) {
                case "01":
                    state = 1;
                    break;
                case "02":
                    state = 2;
                    break;
                case "03":
                    state = 3;
                    break;
                case "04":
                    state = 0;
                    break;
                case "05":
                    state = 4;
                    break;
                // An unknown code leaves state at -1, so no case below runs and visibility stays
                // as it was.
                default:
            }

            switch (state) {
                case 1:
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setTextColor(baseActivity.getResources().getColor(R.color.hospat_core_theme_color));
                    tvTime.setText("预约时间：" + visitOrderVo.getWorkTime());

                    tvTimeRight.setVisibility(View.INVISIBLE);
                    tvCancelInfo.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.GONE);
                    layRating.setVisibility(View.GONE);
                    tvCancelInfo.setText("");
                    break;
                case 2:
                    // In the in-progress case, tvTime is left for the countdown text that setTime
                    // writes.
                    tvTime.setVisibility(View.VISIBLE);
                    tvTimeRight.setVisibility(View.VISIBLE);
                    tvCancelInfo.setVisibility(View.GONE);
                    tvEvaluate.setVisibility(View.GONE);
                    layRating.setVisibility(View.GONE);
                    break;
                case 3:
                    tvTime.setVisibility(View.GONE);
                    tvTimeRight.setVisibility(View.INVISIBLE);
                    tvCancelInfo.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.GONE);
                    layRating.setVisibility(View.GONE);
                    // For a cancelled order, the patient's cancel reason is shown; notNull is used
                    // so a missing reason does not reach setText.
                    tvCancelInfo.setText(StringUtil.notNull(visitOrderVo.residentCancelReason));
                    break;
                case 0:
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setTextColor(baseActivity.getResources().getColor(R.color.hospat_core_theme_color));
                    tvTime.setText("预约时间：" + visitOrderVo.getWorkTime());

                    tvTimeRight.setVisibility(View.INVISIBLE);
                    tvCancelInfo.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.GONE);
                    layRating.setVisibility(View.GONE);
                    tvCancelInfo.setText("");
                    break;
                case 4:
                    tvTime.setVisibility(View.GONE);
                    tvTimeRight.setVisibility(View.INVISIBLE);
                    tvCancelInfo.setVisibility(View.GONE);
                    tvEvaluate.setVisibility(View.GONE);
                    layRating.setVisibility(View.GONE);
                    // An evaluated order shows its score on the read-only rating bar; otherwise
                    // the evaluate button is shown. Its listener is set again on each refresh and
                    // reads visitOrderVo at click time.
                    if (visitOrderVo.ifEval()) {
                        layRating.setVisibility(View.VISIBLE);
                        ratingBar.setRating(visitOrderVo.score);
                    } else {
                        tvEvaluate.setVisibility(View.VISIBLE);
                        EffectUtil.addClickEffect(tvEvaluate);
                        tvEvaluate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EvalSubmitVo evalSubmitVo = new EvalSubmitVo(visitOrderVo);
                                EvalActivity.actStart(baseActivity, evalSubmitVo);
                            }
                        });
                    }
                    break;
            }
        }

        // This check sits outside the null check on orderStatus: "02" offers ending the visit,
        // "01" offers cancelling, and any other value, including null, hides the button.
        if (TextUtils.equals(visitOrderVo.orderStatus, "02")) {
            tvFinish.setVisibility(View.VISIBLE);
            tvFinish.setText("结束复诊");
        } else if (TextUtils.equals(visitOrderVo.orderStatus, "01")) {
            tvFinish.setVisibility(View.VISIBLE);
            tvFinish.setText("取消订单");
        } else {
            tvFinish.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Opened again for another revisit while on top: the page loads that one instead.
        setIntent(intent);
        // The new intent must be installed by setIntent first, because parseIntent and
        // addMessageFragment read getIntent().
        parseIntent();
        getOrderDetail();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvState = (TextView) findViewById(R.id.tvState);
        tvTimeRight = (TextView) findViewById(R.id.tvTimeRight);
        tvCancelInfo = (TextView) findViewById(R.id.tvCancelInfo);
        tvEvaluate = (TextView) findViewById(R.id.tvEvaluate);
        ratingBar = (XLHRatingBar) findViewById(R.id.ratingBar);
        layRating = (FrameLayout) findViewById(R.id.layRating);
        // The bar is display only; taps on the enclosing layRating open the evaluation view
        // instead.
        ratingBar.setEnabled(false);
    }

    @Override
    protected void onRefreshView() {
        // Reloads the order detail; EvalEvent also routes here.
        getOrderDetail();
    }

    @Override
    public void onBackPressed() {
        // The chat fragment gets the back press first, and the activity handles it only when the
        // fragment does not consume it.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so that activities started from the chat fragment report back to it.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes countdown text updates that were dropped while paused.
        handler.onResume();
        if (sensorManager != null && proximitySensor != null) {
            // The listener is registered only while in the foreground; a device without a
            // proximity sensor skips this step.
            sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.pause();
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission is given the result first, then the basic-permission request code is
        // checked.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
            boolean deny = !PermissionUtil.checkSharePermission(grantResults);
            if (deny) {
                //调用权限没有允许，提示不能使用该相应的其他功能
                ToastUtil.toast(R.string.core_permission_deny);
                finish();
            }
        }
    }

    /**
     * ************************************************** 业务逻辑 *****************************************************
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing extra leaves revistId null, and that null is then sent in each request.
        revistId = intent.getStringExtra("revistId");

    }

    private void setListener() {
        EffectUtil.addClickEffect(tvFinish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first detail load do nothing.
                if (visitOrderVo == null) {
                    return;
                }
                // Status "01" asks to cancel the order; any other status asks to end the visit.
                // Since the button is shown only for "01" and "02", the else branch is in practice
                // the "02" path.
                if (TextUtils.equals(visitOrderVo.orderStatus, "01")) {
                    CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), "确定取消该订单"
                            , getString(R.string.core_ok), getString(R.string.core_cancel));
                    dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean ok, String data) {
                            if (ok) {
                                cancelConsult();
                            }
                        }
                    });
                    dialog.show(baseActivity);
                } else {
                    CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), "确定结束复诊？"
                            , getString(R.string.core_ok), getString(R.string.core_cancel));
                    dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean ok, String data) {
                            if (ok) {
                                finishConsult();
                            }
                        }
                    });
                    dialog.show(getFragmentManager(), "PictureMessageActivity");
                }

            }
        });
        // Opens the submitted evaluation by order number.
        layRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitOrderVo != null) {
                    EvaledActivity.actStart(baseActivity, visitOrderVo.orderNo);
                }
            }
        });
    }

    /**
     * 请求必要的权限
     */
    private void requestBasicPermission() {
        // The permission result arrives in onRequestPermissionsResult with
        // BASIC_PERMISSION_REQUEST_CODE.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    /**
     * 完成复诊
     */
    private void finishConsult() {
        // The headers select the revisit service and its "finishRt" method and carry the access
        // token; the body is a list holding only the revisit id.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        headerMap.put("X-Service-Method", "finishRt");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(this.revistId);
        NetManager.post(baseActivity, headerMap, paramList, NullResponse.class,
                new BaseObserver<NullResponse>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        DosageActivity.this.showLoadingDialog();
                    }

                    @Override
                    protected void onHandleSuccess(NullResponse result) {
                        // On success, a web-view refresh is broadcast and the detail is reloaded,
                        // so the header moves off status "02".
                        CommonEventUtil.post(new WebViewRefreshEvent());
                        DosageActivity.this.getOrderDetail();
                    }

                    @Override
                    protected void onHandleError(String errCode, String errMsg) {
                        DosageActivity.this.showErrorToast(errCode, errMsg);
                    }

                    @Override
                    protected void onHandleComplete() {
                        // Closes the loading dialog opened in onHandlePrePare.
                        DosageActivity.this.dismissLoadingDialog();
                    }
                });
    }

    /**
     * 取消问诊
     */
    private void cancelConsult() {
        // Same request shape as finishConsult, but the method is "cancelRevisit" and the single
        // body item is a map with revisitId and userType instead of the bare id.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        headerMap.put("X-Service-Method", "cancelRevisit");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("revisitId", revistId);
        map.put("userType", "11");
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(map);
        NetManager.post(baseActivity, headerMap, paramList, NullResponse.class,
                new BaseObserver<NullResponse>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        DosageActivity.this.showLoadingDialog();
                    }

                    @Override
                    protected void onHandleSuccess(NullResponse result) {
                        // After a cancel, the reload redraws the header with the new status and
                        // hides the cancel button.
                        CommonEventUtil.post(new WebViewRefreshEvent());
                        DosageActivity.this.getOrderDetail();
                    }

                    @Override
                    protected void onHandleError(String errCode, String errMsg) {
                        DosageActivity.this.showErrorToast(errCode, errMsg);
                    }

                    @Override
                    protected void onHandleComplete() {
                        DosageActivity.this.dismissLoadingDialog();
                    }
                });
    }

    /**
     * 获取复诊详情
     */
    private void getOrderDetail() {
        // The headers pick the "detail" method, and the body is the revisit id alone; the response
        // is parsed into VisitOrderVo.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        headerMap.put("X-Service-Method", "detail");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(this.revistId);
        NetManager.post(baseActivity, headerMap, paramList, VisitOrderVo.class,
                new BaseObserver<VisitOrderVo>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        DosageActivity.this.showLoadingView();
                        // The end/cancel button is disabled while the request is in flight and
                        // re-enabled in onHandleComplete, so a tap cannot act on an order that is
                        // still reloading.
                        tvFinish.setClickable(false);
                    }

                    @Override
                    protected void onHandleSuccess(VisitOrderVo result) {
                        // A null body shows the empty view and returns, keeping the previous
                        // visitOrderVo.
                        if (result != null) {
                            restoreView();
                        } else {
                            showEmptyView();
                            return;
                        }
                        //update view
                        visitOrderVo = result;
                        initStateView();
                        account = result.doctorAccId;
                        updateView();
                        // Only an in-progress order gets a countdown. The old thread is closed
                        // first so two threads never feed the same handler. The remaining value is
                        // divided by 1000, so 90000 becomes 90.
                        if (TextUtils.equals(result.orderStatus, "02")) {
                            if (countDownThread != null) {
                                countDownThread.close();
                            }
                            countDownThread = new CountDownThread(handler, result.givePayRemainTime() / 1000);
                            countDownThread.start();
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
     * 更新view
     */
    private void updateView() {
        // Called on each successful load, so the chat fragment is rebuilt and replaced every time
        // the detail refreshes.
        VisitOrderVo data = visitOrderVo;
        if (data != null) {
            tvTitle.setText(StringUtil.notNull(data.doctorName));
        }
        if (!TextUtils.isEmpty(account)) {
            addMessageFragment();
        }
    }

    /**
     * 显示消息结束彈框
     */
    private void showcloseDialog() {
        // When several end signals arrive together, only the first one opens a dialog.
        if (endDialogShow) {
            return;
        }
        endDialogShow = true;
        CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), "复诊已结束"
                , getString(R.string.core_ok), null);
        dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
            @Override
            public void onComplete(boolean ok, String data) {
                // Confirming clears the guard, tells order lists to refresh and reloads this
                // order.
                endDialogShow = false;
                stateErrorEvent();
                DosageActivity.this.getOrderDetail();
            }
        });
        dialog.show(getFragmentManager(), "PictureMessageActivity_close");
    }


    /**
     * 动态配置Fragment参数。
     */
    private void addMessageFragment() {
        // Starts from the launching intent's extras, which already hold revistId, and adds the
        // session arguments the fragment reads.
        Bundle extras = getIntent().getExtras();
        extras.putSerializable("customization", NimUIKit.getCommonP2PSessionCustomization());
        extras.putSerializable("type", SessionTypeEnum.P2P);
        extras.putString("account", account);
        extras.putSerializable("orderDetailResponse", visitOrderVo.convertOrderDetailBean());
        if (visitOrderVo != null) {
            // The input panel is shown for statuses "01", "02" and "04" and hidden for every other
            // status.
            if (TextUtils.equals(visitOrderVo.orderStatus, "02") || TextUtils.equals(visitOrderVo.orderStatus, "01") || TextUtils.equals(visitOrderVo.orderStatus, "04")) {
                extras.putBoolean("inputPanelVisible", true);
            } else {
                extras.putBoolean("inputPanelVisible", false);
            }
        } else {
            extras.putBoolean("inputPanelVisible", false);
        }


        messageFragment = new MessageFragment();
        messageFragment.setArguments(extras);
        messageFragment.setContainerId(R.id.fragmentMsgContainer);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment added by an earlier refresh in the same container.
        transaction.replace(messageFragment.getContainerId(), messageFragment);
        // This runs from a network callback and may come after state is saved, which is why
        // commitAllowingStateLoss is used; any exception from the commit is caught and ignored.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped and the message observer removed before the base class tears
        // down.
        if (countDownThread != null) {
            countDownThread.close();
        }
        registerObservers(false);
        super.onDestroy();
    }

    /**
     * Called from MyHandler with the countdown text; it overwrites whatever initStateView put in
     * tvTime.
     */
    public void setTime(String time) {
        tvTime.setText(time);
    }

    /**
     * 监听听筒模式
     */
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading of exactly 0.0 forces earpiece playback; any other reading restores the
            // user's saved earpiece preference.
            if (0.0 == event.values[0]) {
                MessageAudioControl.getInstance(DosageActivity.this).setEarPhoneModeEnable(true);
            } else {
                MessageAudioControl.getInstance(DosageActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void stateErrorEvent() {
        // Posted on the default EventBus so order lists refresh after a visit ends.
        OrderListReflushEvent event = new OrderListReflushEvent();
        EventBus.getDefault().post(event);

    }

    //-------------监听

    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // Only the first message in each batch is examined.
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    IMMessage message = messages.get(0);
                    Map<String, Object> content = message.getRemoteExtension();
                    String revisitId = null;
                    if (content != null) {
                        // buzId may come as an Integer or a String; both are turned into a String
                        // before comparing with the current order.
                        if (content.get("buzId") instanceof Integer) {
                            revisitId = content.get("buzId") + "";
                        } else {
                            revisitId = (String) content.get("buzId");
                        }
                    }
                    // Only messages for the order on screen that carry an attachment are
                    // considered.
                    if (visitOrderVo != null && TextUtils.equals(visitOrderVo.revisitId, revisitId) && message.getAttachment() != null) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(message.getAttachment().toJson(false));
                            // Attachment types 7, 13 and 14 trigger a reload. A missing type fails
                            // when unboxed, and that failure, like a parse failure, is caught
                            // below.
                            int type = jsonObject.getInteger("type");
                            if (type == 7 || type == 13 || type == 14) {
                                getOrderDetail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };

    /**
     * 注册接收消息观察者
     */
    private void registerObservers(boolean register) {
        // Passing true adds the incoming-message observer and false removes it; onCreate and
        // onDestroy call it with those values.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Delivered on the main thread; after an evaluation, the detail is reloaded so the rating
     * shows in place of the evaluate button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EvalEvent event) {
        onRefreshView();
    }
}
