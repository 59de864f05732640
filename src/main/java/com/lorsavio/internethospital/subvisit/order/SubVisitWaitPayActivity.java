/*
 * Shows one revisit order that is waiting for payment, identified by the revisitId extra. onCreate
 * binds the views and then requests the order detail. On success it stores the order and fills the
 * screen, including doctor info, drug chips and illness pictures. It also starts a CountDownThread
 * that pushes remaining-time strings through MyHandler into setTime. The two buttons either cancel
 * the order through a second request or hand off to payment or dosage, and each of these paths
 * finishes the activity. The countdown thread is created in setViewData, and the lifecycle
 * callbacks pause, resume and close it.
 */
package com.lorsavio.internethospital.subvisit.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.business.pictureShow.PictureShowActivity;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.DensityUtil;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.ImageUrlUtil;
import com.lorsavio.hospitalpatient.corelib.view.LinearLineWrapLayout;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.subvisit.CountDownThread;
import com.lorsavio.internethospital.subvisit.PayWayActivity;
import com.lorsavio.internethospital.subvisit.bean.VisitOrderVo;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushEvent;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushWaitPayEvent;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 复诊单待支付
 */
public class SubVisitWaitPayActivity extends BaseActivity implements View.OnClickListener {
    String revisitId;
    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not itself an Activity, such as an application or service context.
     */
    public static void actStart(Context context, String revisitId) {
        Intent intent = new Intent(context, SubVisitWaitPayActivity.class);
        intent.putExtra("revisitId", revisitId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    private TextView tvCountdown;
    private TextView tvDate;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tvDept;
    private TextView tvMoney;
    private TextView tvPerson;
    private TextView tvVisitHis;
    private TextView tvDiagnosis;
    private LinearLineWrapLayout layMedicine;
    private TextView etDes;
    private LinearLineWrapLayout pictureLay;
    private TextView tvCancel;
    private TextView tvOk;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // countDownThread is still null if the detail request never succeeded, so there is no
        // countdown to check.
        if (countDownThread == null) {
            return;
        }
        long s = countDownThread.getSecond();
        // A countdown at or below zero posts the wait-pay list refresh event, so listeners can
        // update the order's entry.
        if(s <= 0){
            EventBus.getDefault().post(new OrderListReflushWaitPayEvent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_sub_visit_wait_pay);
        revisitId = getIntent().getStringExtra("revisitId");
        initView();
        // initView runs first, so every view field and button listener is bound before initLayout
        // and before the request whose callbacks write into those views.
        initLayout();
        taskGetData();
    }
    private void taskGetData(){
        ArrayMap<String, String> params = new ArrayMap<>();
        // Service id, method name and access token go in the header map, while the revisitId is
        // the single body argument in objs.
        params.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        params.put("X-Service-Method", "detail");
        params.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList objs = new ArrayList();
        objs.add(revisitId);
        NetManager.post(baseActivity, params, objs, VisitOrderVo.class, new BaseObserver<VisitOrderVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }
            @Override
            protected void onHandleSuccess(VisitOrderVo visitOrderVo) {
                if(visitOrderVo != null){
                    restoreView();
                    // The order is stored before setViewData creates the countdown thread.
                    // Whenever visitOrderVo is non-null in onClick, countDownThread has therefore
                    // been assigned as well.
                    SubVisitWaitPayActivity.this.visitOrderVo = visitOrderVo;
                    setViewData(visitOrderVo);
                }else{
                    showEmptyView();
                }
            }
            @Override
            protected void onHandleError(String code, String msg) {
                showErrorView(code, msg);
            }
            @Override
            protected void onHandleComplete() {
            }
        });
    }
    private void setViewData(VisitOrderVo visitOrderVo){
        if(visitOrderVo == null){
            return;
        }
        // The thread reports through this activity's MyHandler, and its starting count is the
        // remaining pay time divided by 1000.
        countDownThread = new CountDownThread(handler, visitOrderVo.givePayLeftTime()/1000);
        countDownThread.start();
        tvDate.setText(visitOrderVo.giveDate());
        // The avatar is sized from ivHead's measured width, which is 0 if the view has not been
        // measured yet.
        GlideUtil.loadHeadCircleById(baseActivity, ivHead, visitOrderVo.doctorAvatar, ivHead.getMeasuredWidth(), R.drawable.hospat_b_inquiry_img_head_doctor_male, R.drawable.hospat_b_inquiry_img_head_doctor_male);
        tvName.setText(StringUtil.notNull(visitOrderVo.doctorName));
        tvLevel.setText(StringUtil.notNull(visitOrderVo.doctorLevelText));
        tvDept.setText(StringUtil.notNull(visitOrderVo.deptName));
        tvMoney.setText("￥" + NumUtil.formatMoney(visitOrderVo.orderAmount));
        tvPerson.setText(visitOrderVo.givePerson());
        tvVisitHis.setText(visitOrderVo.giveHis());
        tvDiagnosis.setText(StringUtil.notNull(visitOrderVo.diagnoseName));
        // needDrugNames is a comma-separated string, and each piece becomes one chip, so "A,B"
        // yields two chips. Chips are appended without clearing layMedicine first.
        String[] needDrugNames = null;
        if(visitOrderVo.needDrugNames != null){
            needDrugNames = visitOrderVo.needDrugNames.split(",");
        }
        if(needDrugNames != null){
            for (String needDrugName : needDrugNames) {
                TextView tvMedicatine = new TextView(baseActivity);
                tvMedicatine.setText(needDrugName);
                tvMedicatine.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                tvMedicatine.setTextSize(14);
                tvMedicatine.setBackgroundResource(R.drawable.hospat_core_shape_square_light_blue);
                // Chips get dp_8 of horizontal padding and dp_4 of vertical padding, then dp_4
                // margins on all sides so neighbouring chips do not touch when the layout wraps.
                int p1 = (int) getResources().getDimension(R.dimen.dp_8);
                int p2 = (int) getResources().getDimension(R.dimen.dp_4);
                tvMedicatine.setPadding(p1, p2, p1, p2);
                LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p1 = (int) getResources().getDimension(R.dimen.dp_4);
                p2 = (int) getResources().getDimension(R.dimen.dp_4);
                layoutParams.setMargins(p1, p2, p1, p2);
                tvMedicatine.setLayoutParams(layoutParams);
                layMedicine.addView(tvMedicatine);
            }
        }
        if(visitOrderVo.diseaseSituation != null){
            etDes.setText(StringUtil.notNull(visitOrderVo.diseaseSituation.chiefComplaint));
            // The isEmpty guard skips the picture section when illnessPic is null or empty.
            // Otherwise the string is split on a literal "|", which needs escaping because split
            // takes a regular expression.
            if(!TextUtils.isEmpty(visitOrderVo.diseaseSituation.illnessPic)){
                String[] filePaths = visitOrderVo.diseaseSituation.illnessPic.split("\\|");
                // Every thumbnail's click handler shares this one list of full image URLs. The
                // list is complete by the time any click can happen, so the viewer always gets all
                // pictures.
                final ArrayList<String> picUrls = new ArrayList<>();
                for (int i = 0 ; i < filePaths.length; i ++) {
                    String filePath = filePaths[i];
                    String showUrl = ImageUrlUtil.getUrl(CoreConstants.HttpImgUrl, filePath);
                    picUrls.add(showUrl);
                    ImageView ivPic = new ImageView(baseActivity);
                    // The thumbnail is loaded from the raw file path at 68dp, while the viewer
                    // list holds URLs built by ImageUrlUtil from the same path.
                    GlideUtil.loadHeadById(baseActivity, ivPic, filePath, DensityUtil.dip2px(68), R.drawable.hospat_b_inquiry_ic_def_image, R.drawable.hospat_b_inquiry_ic_def_image);
                    LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int p1 = (int) getResources().getDimension(R.dimen.dp_4);
                    int p2 = (int) getResources().getDimension(R.dimen.dp_4);
                    layoutParams.setMargins(p1, p2, p1, p2);
                    ivPic.setLayoutParams(layoutParams);
                    // Copying the loop index into a final local lets each click handler open the
                    // viewer at its own picture, for example the third thumbnail opens at index 2.
                    final int finalIndex = i;
                    ivPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PictureShowActivity.appStart(baseActivity, picUrls, finalIndex);
                        }
                    });
                    pictureLay.addView(ivPic);
                }
            }
        }
    }
    private void initView() {
        tvCountdown = findViewById(R.id.tvCountdown);
        tvDate = findViewById(R.id.tvDate);
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvLevel = findViewById(R.id.tvLevel);
        tvDept = findViewById(R.id.tvDept);
        tvMoney = findViewById(R.id.tvMoney);
        tvPerson = findViewById(R.id.tvPerson);
        tvVisitHis = findViewById(R.id.tvVisitHis);
        tvDiagnosis = findViewById(R.id.tvDiagnosis);
        layMedicine = findViewById(R.id.layMedicine);
        etDes = findViewById(R.id.etDes);
        pictureLay = findViewById(R.id.pictureLay);

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tvCancel) {
            CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.core_remind), "确认取消该申请？", getString(R.string.core_ok), getString(R.string.core_cancel));
            dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean isOk, String data) {
                    // Cancelling needs the loaded order, because the request is keyed by its
                    // orderNo rather than by revisitId.
                    if (isOk && visitOrderVo != null) {
                        taskCancel(visitOrderVo.orderNo);
                    }
                }
            });
            dialog.show(getFragmentManager(), "tag");

        } else if (i == R.id.tvOk) {
            if(visitOrderVo != null) {
                // Payment is offered only while the status string equals "11" and the countdown is
                // still above zero. Any other status, or an expired countdown, sends the user to
                // DosageActivity with the revisitId instead.
                if(!TextUtils.equals(visitOrderVo.orderStatus, "11") || countDownThread.getSecond() <= 0) {
                    DosageActivity.start(baseActivity, visitOrderVo.revisitId);
                }else {
                    PayWayActivity.actStart(baseActivity, visitOrderVo.giveDoc(), visitOrderVo.orderNo, visitOrderVo.revisitId);
                }

                // The activity closes after either hand-off, and nothing happens while the order
                // has not loaded.
                SubVisitWaitPayActivity.this.finish();
            }
        }
    }
    /**
     * Sends the cancel request for the given order number under a blocking loading dialog. The
     * dialog is dismissed in onHandleComplete.
     */
    private void taskCancel(String orderNo){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_ORDER_SERVICE);
        params.put("X-Service-Method", "cancelRevisitOrder");
        params.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList objs = new ArrayList();
        objs.add(orderNo);
        NetManager.post(baseActivity, params, objs, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }
            @Override
            protected void onHandleSuccess(NullResponse nullResponse) {
                // The list refresh event is posted before finishing, so order lists elsewhere can
                // react to the cancellation.
                EventBus.getDefault().post(new OrderListReflushEvent());
                ToastUtil.toast("取消成功");
                SubVisitWaitPayActivity.this.finish();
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

    VisitOrderVo visitOrderVo;
    CountDownThread countDownThread;
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only sets a flag in the handler, and the countdown thread keeps running.
        handler.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        handler.onResume();
    }
    @Override
    protected void onDestroy() {
        // The thread exists only after a successful detail load, and closing it here stops further
        // messages to the handler once the screen is gone.
        if(countDownThread != null){
            countDownThread.close();
        }
        super.onDestroy();
    }
    /**
     * A static handler class that holds the activity only through a WeakReference does not itself
     * keep a destroyed activity reachable while messages are still queued.
     */
    MyHandler handler = new MyHandler(this);
    static class MyHandler extends Handler {
        private final WeakReference<SubVisitWaitPayActivity> mActivity;
        private boolean visible = true;
        public MyHandler(SubVisitWaitPayActivity activity) {
            mActivity = new WeakReference<SubVisitWaitPayActivity>(activity);
        }

        public Activity getActivity() {
            return mActivity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is gone or paused are dropped rather than
            // queued. After onResume the countdown text catches up with the next message.
            if (mActivity.get() != null && visible) {
                SubVisitWaitPayActivity activity = (SubVisitWaitPayActivity) getActivity();
                // msg.obj must be the formatted remaining-time String, because it is cast without
                // checking.
                activity.setTime((String) msg.obj);
            }
        }

        public void pause() {
            visible = false;
        }
        public void onResume() {
            visible = true;
        }
    }
    public void setTime(String time) {
        tvCountdown.setText("状态：待支付（剩余" + time + "）");
    }

    @Override
    protected void onRefreshView() {
    }
}
