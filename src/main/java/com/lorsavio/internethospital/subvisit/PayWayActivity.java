/*
 * Shows a doctor's fee, lets the patient choose a payment channel and an optional voucher, and
 * pays an existing subvisit order. onCreate reads the order number, revisit id and doctor from the
 * intent and fills the doctor card. It then starts two requests: one loads the channel list and
 * reveals the matching rows, the other loads the voucher count. Choosing a radio button sets
 * curPayType, and confirming posts payOrder, whose pay info goes to PayManager. Either a
 * PayManager success or unknown result, a null pay info, or error code 1001 leads to
 * notifyPayResult. On success that opens PaySuccessActivity and posts SubvisitPaySuccess, whose
 * handler finishes this screen.
 */
package com.lorsavio.internethospital.subvisit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil;
import com.lorsavio.hospitalpatient.corelib.view.MutilRadioGroup;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.paylib.PayManager;
import com.lorsavio.hospitalpatient.paylib.PayResult;
import com.lorsavio.hospitalpatient.paylib.PayResultListener;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.pay.PayWayVo;
import com.lorsavio.internethospital.subvisit.event.SubvisitPaySuccess;
import com.lorsavio.internethospital.subvisit.util.PayNetTypeDic;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tvDept;
    private TextView tvMoney;
    private RadioButton rbAlipay;
    private RadioButton rbWxpay;
    private RadioButton rbUnionpay;
    private MutilRadioGroup rg;
    private TextView tvTicket;
    private LinearLayout layTicket;
    private TextView tvOk;
    /**
     * Holds "02" after the Alipay button is checked or "03" after the WeChat button; it stays null
     * until a selection, and validate blocks payment while it is empty.
     */
    String curPayType;
    String orderNo;
    String revisitId;
    DocVo docVo;
    private RelativeLayout layAlipay;
    private RelativeLayout layWxpay;
    private RelativeLayout layUnionpay;

    private PayManager payManager;
    /**
     * Starts empty and is replaced by the server's channel list; taskPayOrder looks up the
     * selected channel here to pick the PayManager type.
     */
    ArrayList<PayWayVo> payWayList = new ArrayList<>();

    /**
     * The extras are read back in onCreate under these same keys, with docVo returned through
     * getSerializableExtra.
     */
    public static void actStart(Context context, DocVo docVo, String orderNo, String revisitId) {
        Intent intent = new Intent(context, PayWayActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("revisitId", revisitId);
        intent.putExtra("docVo", docVo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_pay_way);
        orderNo = getIntent().getStringExtra("orderNo");
        revisitId = getIntent().getStringExtra("revisitId");
        // initView reads docVo fields directly, so this screen needs the docVo extra to be
        // present.
        docVo = (DocVo) getIntent().getSerializableExtra("docVo");
        initLayout();

        // Views are bound before any request starts because the request callbacks write to
        // tvTicket, layAlipay and layWxpay.
        initView();

        // cancel and error do nothing, so the user stays here and can confirm again; success and
        // unknown both ask the server for the order's real outcome instead of acting on the client
        // result.
        payManager = new PayManager(baseActivity, new PayResultListener() {
            @Override
            public void cancel(String s, PayResult payResult) {

            }

            @Override
            public void error(String s, PayResult payResult) {

            }

            @Override
            public void unknow(String s, PayResult payResult) {
                taskQueryPay();
            }

            @Override
            public void success(String s, PayResult payResult) {
                taskQueryPay();
            }

            @Override
            public void start(String s, String s1, String s2) {

            }
        });

        // The two requests run independently, and their responses may arrive in either order.
        taskPayWay();
        taskTicket();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; finish runs only when the dialog reports true.
        CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getString(R.string.hospat_b_order_already), getString(R.string.core_ok), getString(R.string.core_cancel));
        dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
            @Override
            public void onComplete(boolean b, String s) {
                if (b)
                    finish();
            }
        });
        dialog.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it always goes through the confirmation dialog
        // in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Posts the account as the only body item; a non-empty list restores the content view, is
     * stored in payWayList and drives the visible rows, an empty or null list shows the empty
     * view, and an error shows the error view.
     */
    private void taskPayWay() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "queryJbfChannelList");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(AccountSharpref.getInstance().getAccount());
        NetManager.postList(baseActivity, header, body, PayWayVo.class, new BaseObserver<ArrayList<PayWayVo>>() {

            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<PayWayVo> payWayVos) {
                if (payWayVos != null && !payWayVos.isEmpty()) {
                    restoreView();
                    payWayList = payWayVos;
                    setPayWayView(payWayVos);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorView(code, msg);
            }
        });
    }

    /**
     * Only shows rows and never hides them, and the union pay row is never touched here; channels
     * that are neither Ali nor WeChat are skipped, so a list with one Ali entry and one unknown
     * entry reveals just the Alipay row.
     */
    private void setPayWayView(ArrayList<PayWayVo> payWayVos) {
        for (PayWayVo payWay : payWayVos) {
            if (PayNetTypeDic.isAli(payWay.payType)) {
                layAlipay.setVisibility(View.VISIBLE);
            } else if (PayNetTypeDic.isWeChat(payWay.payType)) {
                layWxpay.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Count of usable vouchers from the last getVoucherCount reply; onActivityResult reuses it to
     * restore the label when a selection comes back empty.
     */
    int enableTicket;

    /**
     * Parses the reply with fastjson, whose getIntValue gives 0 when "enable" is missing; 0 shows
     * "暂无", and 3 shows "3张可用". Errors are ignored, so the label keeps its layout text.
     */
    private void taskTicket() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_VOUCHER_H5_SERVICE);
        header.put("X-Service-Method", "getVoucherCount");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add("04");
        NetManager.post(baseActivity, header, body, String.class, new BaseObserver<String>() {
            @Override
            protected void onHandleSuccess(String data) {
                if (data != null) {
                    JSONObject obj = JSON.parseObject(data);
                    enableTicket = obj.getIntValue("enable");
                    tvTicket.setText(enableTicket == 0 ? "暂无" : enableTicket + "张可用");
                }
            }

            @Override
            public void onHandlePrePare(Disposable d) {

            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleError(String code, String msg) {

            }
        });
    }

    private void initView() {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        tvDept = (TextView) findViewById(R.id.tvDept);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        rbAlipay = (RadioButton) findViewById(R.id.rbAlipay);
        rbWxpay = (RadioButton) findViewById(R.id.rbWxpay);
        rbUnionpay = (RadioButton) findViewById(R.id.rbUnionpay);
        rg = (MutilRadioGroup) findViewById(R.id.rg);
        tvTicket = (TextView) findViewById(R.id.tvTicket);
        layTicket = (LinearLayout) findViewById(R.id.layTicket);
        layTicket.setOnClickListener(this);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);

        layAlipay = (RelativeLayout) findViewById(R.id.layAlipay);
        layWxpay = (RelativeLayout) findViewById(R.id.layWxpay);
        layUnionpay = (RelativeLayout) findViewById(R.id.layUnionpay);

        // Maps the checked button to the channel code; checking the union pay button leaves
        // curPayType unchanged.
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                if (checkedId == R.id.rbAlipay) {
                    curPayType = "02";
                } else if (checkedId == R.id.rbWxpay) {
                    curPayType = "03";
                } else if (checkedId == R.id.rbUnionpay) {
                }
            }
        });

        // The price is formatted by NumUtil and prefixed with the yuan sign.
        tvMoney.setText("￥" + NumUtil.formatMoney(docVo.price));
        GlideUtil.loadHeadCircleById(baseActivity, ivHead, docVo.avatarFileId, ivHead.getMeasuredWidth(), R.drawable.hospat_b_inquiry_img_head_doctor_male, R.drawable.hospat_b_inquiry_img_head_doctor_male);
        tvName.setText(StringUtil.notNull(docVo.doctorName));
        tvLevel.setText(StringUtil.notNull(docVo.doctorLevelText));
        tvDept.setText(StringUtil.notNull(docVo.deptName));
    }


    /**
     * The voucher row opens the selector with REQUEST_TICKET, and its result arrives in
     * onActivityResult; the confirm button pays only when validate passes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layTicket) {
            ArouterGroup.selectTicketStart(baseActivity, "04", REQUEST_TICKET);
        } else if (id == R.id.tvOk) {
            if (validate()) {
                taskPayOrder();
            }
        }
    }

    /**
     * Request code for the voucher selector; onActivityResult must compare against this same
     * value.
     */
    final int REQUEST_TICKET = 10;

    /**
     * Sends one map as the body; payAmount is always the full docVo.price, and voucherNo is added
     * only when a voucher was chosen. The loading dialog opens in prepare and closes in complete.
     */
    private void taskPayOrder() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "payOrder");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> body = new ArrayList<>();
        ArrayMap<String, Object> mapRequestBody = new ArrayMap<>();
        mapRequestBody.put("orderNo", orderNo);
        mapRequestBody.put("payChannel", curPayType);
        mapRequestBody.put("payAmount", docVo.price);
        if (!TextUtils.isEmpty(voucherNo)) {
            mapRequestBody.put("voucherNo", voucherNo);
        }
        mapRequestBody.put("goodsCategory", "70");
        body.add(mapRequestBody);
        NetManager.post(baseActivity, header, body, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String payInfo) {
                // With no pay info there is nothing to hand to PayManager, so the result is
                // queried straight away.
                if (payInfo == null) {
                    taskQueryPay();
                } else {
                    // Finds the selected channel by building a PayWayVo from curPayType and taking
                    // the equal entry in payWayList; an entry with ifJbf uses the "type_hb_pay"
                    // route, otherwise the route is chosen from curPayType.
                    PayWayVo payWayVo = payWayList.get(payWayList.indexOf(new PayWayVo(curPayType)));
                    if (payWayVo != null && payWayVo.ifJbf()) {
                        payManager.pay("type_hb_pay", payInfo);
                    } else {
                        if (TextUtils.equals(curPayType, "02")) {
                            payManager.pay("type_ali_pay", payInfo);
                        } else if (TextUtils.equals(curPayType, "03")) {
                            payManager.pay("type_weixin_pay", payInfo);
                        }
                    }
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Code 1001 queries the result, 1002 shows the server message as a plain toast,
                // and any other code goes through showErrorToast.
                if (TextUtils.equals("1001", code)) {
                    taskQueryPay();
                } else if (TextUtils.equals("1002", code)) {
                    ToastUtil.toast(msg);
                } else {
                    showErrorToast(code, msg);
                }

            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Posts only orderNo to notifyPayResult; it runs after PayManager success or unknown, after a
     * null pay info, or after error 1001. Only a reply that PayNetTypeDic.isSuccess accepts opens
     * the success screen, and any other reply shows nothing.
     */
    private void taskQueryPay() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "notifyPayResult");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> body = new ArrayList<>();
        body.add(orderNo);
        NetManager.post(baseActivity, header, body, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String data) {
                if (PayNetTypeDic.isSuccess(data)) {
                    PaySuccessActivity.actStart(baseActivity, docVo.price, revisitId);
                    // The handler below receives this event and finishes this screen.
                    EventBus.getDefault().post(new SubvisitPaySuccess());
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling the selector keeps any earlier voucher and
        // label.
        if (REQUEST_TICKET == requestCode && Activity.RESULT_OK == resultCode) {
            voucherNo = data.getStringExtra("voucherNo");
            // An empty voucher number clears the choice and restores the count label from
            // enableTicket.
            if (TextUtils.isEmpty(voucherNo)) {
                tvTicket.setText(enableTicket == 0 ? "暂无" : enableTicket + "张可用");
            } else {
                tvTicket.setText("免费优惠券");
            }
        }
    }

    /**
     * Stays null until the selector returns; taskPayOrder sends it only when non-empty.
     */
    String voucherNo;

    @Override
    protected void onRefreshView() {

    }

    /**
     * Checks only that a channel was chosen; the voucher is optional.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(curPayType)) {
            ToastUtil.toast("请先选择支付方式");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs on the main thread, finishing the screen once a successful payment has been confirmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(SubvisitPaySuccess event) {
        finish();
    }
}
