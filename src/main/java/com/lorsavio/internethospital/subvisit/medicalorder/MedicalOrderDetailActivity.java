/*
 * Shows one prescription order's details, loaded from the backend by order number, and lets the
 * patient act on it according to its status. taskGetData fetches a MedicalOrderVo, and setViewData
 * stores it in medicalOrderVo, fills the views and picks which bottom buttons to show; every click
 * handler then reads that stored object. Delete, cancel and confirm-receipt calls post an
 * OrderListReflushEvent and finish the screen. Payment first fetches and caches the pay channels,
 * then runs a bottom dialog, a payOrder request, the PayManager and finally a notifyPayResult call
 * that reloads the order. An unpaid order starts a CountDownThread that drives tvTime through
 * MyHandler.
 */
package com.lorsavio.internethospital.subvisit.medicalorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.commonlib.zxing.BarcodeCreater;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.DensityUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.hospitalpatient.corelib.utils.PickUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.utils.callphone.CallPhoneUtil;
import com.lorsavio.hospitalpatient.corelib.view.MutilRadioGroup;
import com.lorsavio.hospitalpatient.corelib.view.dialog.BottomDialog;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.paylib.PayManager;
import com.lorsavio.hospitalpatient.paylib.PayResult;
import com.lorsavio.hospitalpatient.paylib.PayResultListener;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.CountDownThread;
import com.lorsavio.internethospital.subvisit.bean.EvalSubmitVo;
import com.lorsavio.internethospital.subvisit.bean.MedicalOrderVo;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo2;
import com.lorsavio.internethospital.subvisit.bean.pay.PayWayVo;
import com.lorsavio.internethospital.subvisit.eval.EvalActivity;
import com.lorsavio.internethospital.subvisit.eval.EvaledActivity;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushEvent;
import com.lorsavio.internethospital.subvisit.logistics.LogisticsListActivity;
import com.lorsavio.internethospital.subvisit.recipe.RecipeTabActivity;
import com.lorsavio.internethospital.subvisit.util.PayNetTypeDic;
import com.lorsavio.internethospital.util.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处方详情
 */
public class MedicalOrderDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Route string published as a public constant; the shown code navigates here through actStart
     * instead.
     */
    public static final String AROUTER_PATH = "/internethospital/subvisit/MedicalOrderDetailActivity" ;

    private ImageView ivState;
    private TextView tvState;
    private TextView tvTime;
    private ImageView ivAddress;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvOrg;
    private TextView tvService;
    private LinearLayout layMedicine;
    private TextView tvMedicalPrice;
    private TextView tvFreight;
    private TextView tvTotalPrice;
    private TextView tvRecipe;
    private TextView tvOrderInfo;
    private TextView tvPayInfo;
    private TextView tvLogisticInfo;
    private TextView tvInvoiceInfo;
    private TextView tvCancel;
    private TextView tvPay;
    private TextView tvDel;
    private TextView tvCheckLogistic;
    private TextView tvTakeCode;
    private TextView tvConfirmGoods;
    private TextView tvEvaluate;
    private TextView tvCheckEval;
    //底部layout
    private LinearLayout layBottom;

    /**
     * Null until the first successful load; the click handlers dereference it, so they assume
     * setViewData has already run.
     */
    private MedicalOrderVo medicalOrderVo;
    /**
     * Built with this activity, so countdown messages can reach setTime and tvPay through a weak
     * reference.
     */
    MyHandler handler = new MyHandler(this);
    /**
     * Read from the launching intent and sent as the only parameter of every detail reload.
     */
    String orderNo;

    /**
     * Puts the order number under the "orderNo" extra, the same key onCreate reads back.
     */
    public static void actStart(Context context, String orderNo){
        Intent intent = new Intent(context, MedicalOrderDetailActivity.class);
        intent.putExtra("orderNo" ,orderNo);
        context.startActivity(intent);
    }

    /**
     * Views are bound and listeners attached before the first request, because setViewData writes
     * straight into those fields when the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_medical_order_detail);
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
        initLayout();

        taskGetData();
    }

    @Override
    protected void onRefreshView() {
        // A refresh simply repeats the detail request; the event subscriber at the end of the
        // class also routes here.
        taskGetData();
    }

    private void taskGetData() {
        // Header-based RPC: the service id and method name select the backend call, and the stored
        // login token authorizes it.
        ArrayMap<String, String> header = new ArrayMap<>() ;
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE) ;
        header.put("X-Service-Method", "detail") ;
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken()) ;

        ArrayList<Object> jsonParams = new ArrayList<>() ;
        jsonParams.add(orderNo);

        NetManager.post(baseActivity, header, jsonParams, MedicalOrderVo.class, new BaseObserver<MedicalOrderVo>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(MedicalOrderVo response) {
                // A null body with no error is shown as the empty state rather than as an error;
                // restoreView runs before filling, so a view left in loading or error state is
                // replaced.
                if(response!=null){
                    restoreView();
                    setViewData(response);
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

    private void initView() {
        ivState = (ImageView) findViewById(R.id.ivState);
        tvState = (TextView) findViewById(R.id.tvState);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivAddress = (ImageView) findViewById(R.id.ivAddress);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvOrg = (TextView) findViewById(R.id.tvOrg);
        tvService = (TextView) findViewById(R.id.tvService);
        tvService.setOnClickListener(this);
        layMedicine = (LinearLayout) findViewById(R.id.layMedicine);
        tvMedicalPrice = (TextView) findViewById(R.id.tvMedicalPrice);
        tvFreight = (TextView) findViewById(R.id.tvFreight);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvRecipe = (TextView) findViewById(R.id.tvRecipe);
        tvRecipe.setOnClickListener(this);
        tvOrderInfo = (TextView) findViewById(R.id.tvOrderInfo);
        tvPayInfo = (TextView) findViewById(R.id.tvPayInfo);
        tvLogisticInfo = (TextView) findViewById(R.id.tvLogisticInfo);
        tvInvoiceInfo = (TextView) findViewById(R.id.tvInvoiceInfo);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvPay.setOnClickListener(this);
        tvDel = (TextView) findViewById(R.id.tvDel);
        tvDel.setOnClickListener(this);
        tvCheckLogistic = (TextView) findViewById(R.id.tvCheckLogistic);
        tvCheckLogistic.setOnClickListener(this);
        tvTakeCode = (TextView) findViewById(R.id.tvTakeCode);
        tvTakeCode.setOnClickListener(this);
        tvConfirmGoods = (TextView) findViewById(R.id.tvConfirmGoods);
        tvConfirmGoods.setOnClickListener(this);
        tvEvaluate = (TextView) findViewById(R.id.tvEvaluate);
        tvEvaluate.setOnClickListener(this);
        tvCheckEval = (TextView) findViewById(R.id.tvCheckEval);
        tvCheckEval.setOnClickListener(this);
        layBottom = (LinearLayout) findViewById(R.id.layBottom);
    }

    /**
     * Dispatches on the clicked view id; each branch acts on the currently stored medicalOrderVo,
     * so a click before the first load completes would find it null.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvService){
            String phoneNo = "";
            // Delivery orders call the customer service number and other orders call the
            // institution's phone; an empty number stops with a toast before any dialog opens.
            if(medicalOrderVo.ifLogistic()){
                phoneNo = medicalOrderVo.customerServiceTel;
            }else{
                phoneNo = medicalOrderVo.orgPhoneNo;
            }
            if(TextUtils.isEmpty(phoneNo)){
                ToastUtil.toast("暂无电话");
                return;
            }
            CoreConfirmDialog coreConfirmDialog = CoreConfirmDialog.newInstance("提示", "是否拨打在线客服电话？", getString(R.string.core_ok), getString(R.string.core_cancel));
            // Copied to an effectively final local so the anonymous dialog listener can capture
            // it.
            String finalPhoneNo = phoneNo;
            coreConfirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean isClickOK, String msg) {
                    if (isClickOK) {
                        CallPhoneUtil.callPhone(baseActivity, finalPhoneNo);
                    }
                }
            });
            coreConfirmDialog.show(getFragmentManager(), getLocalClassName());
        }else if(v.getId()==R.id.tvRecipe){
            RecipeTabActivity.actStart(baseActivity, medicalOrderVo.orderNo);
        }else if(v.getId()==R.id.tvDel){
            CoreConfirmDialog coreConfirmDialog = CoreConfirmDialog.newInstance("提示", "确认删除订单？", getString(R.string.core_ok), getString(R.string.core_cancel));
            coreConfirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean isClickOK, String msg) {
                    if (isClickOK) {
                        taskDelOrder(medicalOrderVo);
                    }
                }
            });
            coreConfirmDialog.show(getFragmentManager(), getLocalClassName());
        }else if(v.getId()==R.id.tvCancel){
            // The picker returns the chosen row index in options1, which indexes straight back
            // into this array, so picking the third row sends that row's text as the cancel
            // reason.
            String[] strings = {"误购", "价格太贵", "需要修改配送地址", "其他原因"};
            PickUtil.showPickList(baseActivity, (ViewGroup) findViewById(R.id.layDecor), Arrays.asList(strings), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    taskCancelOrder(medicalOrderVo, strings[options1]);
                }
            }, "取消原因");
        }else if(v.getId()==R.id.tvPay){
            // Pay channels are fetched only once: the first tap loads them and opens the dialog
            // from the response, and later taps reuse the cached payWayList.
            if(payWayList.isEmpty()){
                // The amount is formatted to two decimals before it is shown in the dialog and
                // sent as payAmount.
                taskPayWay(StringUtil.numberFormat(medicalOrderVo.totalAmount, 2, false), medicalOrderVo.orderNo);
            }else{
                initDialog(StringUtil.numberFormat(medicalOrderVo.totalAmount, 2, false), medicalOrderVo.orderNo);
            }
        }else if(v.getId()==R.id.tvCheckLogistic){
            LogisticsListActivity.actStart(baseActivity, medicalOrderVo.orderNo);
        }else if(v.getId()==R.id.tvTakeCode){
            showCodeDialog(medicalOrderVo.orderBarCode);
        }else if(v.getId()==R.id.tvConfirmGoods){

            // The positive button is labelled as goods received and the negative as not received;
            // only the positive choice calls taskConfirm.
            CoreConfirmDialog coreConfirmDialog = CoreConfirmDialog.newInstance("提示", "请收到货后，再确认收货!否则您可能钱货两空哦", "已收到货", "未收到货");
            coreConfirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean isClickOK, String msg) {
                    if (isClickOK) {
                        taskConfirm(medicalOrderVo);
                    }
                }
            });
            coreConfirmDialog.show(getFragmentManager(), getLocalClassName());
        }else if(v.getId()==R.id.tvEvaluate){

            EvalActivity.actStart(baseActivity, new EvalSubmitVo(medicalOrderVo));

        }else if(v.getId()==R.id.tvCheckEval){

            EvaledActivity.actStart(baseActivity, medicalOrderVo.orderNo);
        }
    }

    /**
     * Opens a dialog at 80% of the screen width showing the order's pickup barcode, and renders
     * the barcode image off the main thread after the dialog is already visible.
     */
    private void showCodeDialog(String orderBarCode) {
        final Dialog dialog = new Dialog(baseActivity, R.style.hospat_core_dialog_theme);
        View view = getLayoutInflater().inflate(R.layout.inter_hos_sub_visit_dialog_take_barcode, null);
        TextView tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
        TextView tvClose = (TextView) view.findViewById(R.id.tvClose);
        ImageView ivBarCode = (ImageView) view.findViewById(R.id.ivBarCode);
        tvBarCode.setText(orderBarCode);

        EffectUtil.addClickEffect(tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Integer math: on a 1080-pixel-wide screen this gives 1080*80/100 = 864 pixels.
        int width = ScreenUtil.getWidthPixels()*80/100;
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);



        // The barcode bitmap is recycled when the dialog closes; the element stays in the holder,
        // and onDestroy checks it again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(bitmap!=null && bitmap.length>0){
                    if(bitmap[0]!=null){
                        bitmap[0].recycle();
                    }
                }
            }
        });
        dialog.show();

        // Creates the barcode bitmap, stores it in the shared bitmap holder so the dismiss
        // listener and onDestroy can recycle it, then emits it once.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // The image is the dialog width minus 70dp of horizontal space, so with an
                // 864-pixel dialog and 70dp equal to 210 pixels the barcode is 654 pixels wide and
                // 90dp tall.
                int width = ScreenUtil.getWidthPixels()*80/100;
                int horizontalSpace = DensityUtil.dip2px(70);
                bitmap[0] = BarcodeCreater.createBarcode(orderBarCode, width-horizontalSpace, DensityUtil.dip2px(90), false);
                e.onNext(bitmap[0]);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap t) {
                        ivBarCode.setImageBitmap(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown while creating the barcode ends here as a toast,
                        // and the image view stays empty.
                        ToastUtil.toast("条形码生成失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * One-element holder for the latest barcode bitmap, shared between the background task, the
     * dialog's dismiss listener and onDestroy.
     */
    Bitmap bitmap[] = new Bitmap[1];

    /**
     * 删除订单
     */
    private void taskDelOrder(MedicalOrderVo medicalOrderVo) {
        // Removes the order on the server; on success it posts OrderListReflushEvent so order
        // lists reload, then closes this screen because the order no longer exists.
        ArrayMap<String, String> header = new ArrayMap<>() ;
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE) ;
        header.put("X-Service-Method", "removeRecipeOrder") ;
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken()) ;

        ArrayList<Object> jsonParams = new ArrayList<>() ;
        jsonParams.add(medicalOrderVo.orderNo);

        NetManager.post(baseActivity, header, jsonParams, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {

                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderListReflushEvent());
                ToastUtil.toast("删除成功");
                finish();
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
     * 取消订单
     * @param medicalOrderVo
     * @param cancelReason
     */
    private void taskCancelOrder(MedicalOrderVo medicalOrderVo, String cancelReason) {
        // Sends the order number and the chosen reason as two positional parameters; on success it
        // refreshes order lists and closes this screen.
        ArrayMap<String, String> header = new ArrayMap<>() ;
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE) ;
        header.put("X-Service-Method", "cancelRecipeOrder") ;
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken()) ;

        ArrayList<Object> jsonParams = new ArrayList<>() ;
        jsonParams.add(medicalOrderVo.orderNo);
        jsonParams.add(cancelReason);

        NetManager.post(baseActivity, header, jsonParams, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {

                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderListReflushEvent());
                ToastUtil.toast("取消成功");
                finish();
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
     * 确认收货
     * @param medicalOrderVo
     */
    private void taskConfirm(MedicalOrderVo medicalOrderVo) {

        // Unlike delete and cancel, this call goes to the recipe service and wraps the order
        // number in a map keyed "orderNo" rather than passing it as a bare value.
        ArrayMap<String, String> header = new ArrayMap<>() ;
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE) ;
        header.put("X-Service-Method", "confirmReceipt") ;
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken()) ;

        ArrayList<Object> jsonParams = new ArrayList<>() ;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderNo", medicalOrderVo.orderNo);
        jsonParams.add(params);

        NetManager.post(baseActivity, header, jsonParams, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {

                // Order lists are told to reload before this screen finishes, so they show the new
                // status on return.
                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderListReflushEvent());
                ToastUtil.toast("确认收货成功");
                finish();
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
     * 刷新界面
     * @param medicalOrderVo
     */

    private void setViewData(MedicalOrderVo medicalOrderVo) {
        // Stored before anything else so later click handlers act on the order being shown.
        this.medicalOrderVo = medicalOrderVo;
        if(this.medicalOrderVo==null){
            return;
        }

        tvState.setText(StringUtil.notNull(medicalOrderVo.orderStatusText));

        // The evaluate and view-evaluation buttons follow the order's own flags, independent of
        // the status switch below.
        tvEvaluate.setVisibility(medicalOrderVo.ifEval() ? View.VISIBLE : View.GONE);
        tvCheckEval.setVisibility(medicalOrderVo.ifEvaled()? View.VISIBLE: View.GONE);

        // Each recognized status sets the state icon and decides which action buttons are visible;
        // a status not listed leaves the buttons as the layout or an earlier load set them.
        if(medicalOrderVo.orderStatus!=null){
            switch (medicalOrderVo.orderStatus){
                // 待付款
                case "11":
                    ivState.setImageResource(R.drawable.hospat_b_inquiry_ic_order_wait);
                    tvTime.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvPay.setVisibility(View.VISIBLE);
                    tvDel.setVisibility(View.GONE);
                    tvCheckLogistic.setVisibility(View.GONE);
                    tvTakeCode.setVisibility(View.GONE);
                    tvConfirmGoods.setVisibility(View.GONE);
                    //开启倒计时
                    if(countDownThread!=null) {
                        countDownThread.close();
                    }
                    // The remaining pay time is divided by 1000 before it goes to the thread, so a
                    // remaining value of 900000 starts the countdown at 900.
                    countDownThread = new CountDownThread(handler, medicalOrderVo.givePayRemainTime()/1000);
                    countDownThread.start();
                    break;
                case "21":
                    ivState.setImageResource(R.drawable.hospat_b_inquiry_ic_order_wait);
                    tvTime.setVisibility(View.INVISIBLE);
                    tvCancel.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                    tvCheckLogistic.setVisibility(View.GONE);
                    tvTakeCode.setVisibility(View.GONE);
                    tvConfirmGoods.setVisibility(View.GONE);
                    break;
                case "22":
                    ivState.setImageResource(R.drawable.hospat_b_inquiry_ic_order_wait);
                    tvCancel.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                    tvCheckLogistic.setVisibility(View.VISIBLE);
                    tvTakeCode.setVisibility(View.GONE);
                    tvConfirmGoods.setVisibility(View.VISIBLE);
                    break;
                case "23":
                    ivState.setImageResource(R.drawable.hospat_b_inquiry_ic_order_wait);
                    tvTime.setVisibility(View.INVISIBLE);
                    tvCancel.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                    tvCheckLogistic.setVisibility(View.GONE);
                    tvTakeCode.setVisibility(View.VISIBLE);
                    tvConfirmGoods.setVisibility(View.GONE);
                    break;
                case "03":
                    ivState.setImageResource(R.drawable.hospat_b_inquiry_ic_order_close);
                    tvTime.setVisibility(View.VISIBLE);
                    // For this status tvTime shows the cancel reason instead of a countdown.
                    tvTime.setText(StringUtil.notNull(medicalOrderVo.cancelReason));
                    tvCancel.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvDel.setVisibility(View.VISIBLE);
                    tvCheckLogistic.setVisibility(View.GONE);
                    tvTakeCode.setVisibility(View.GONE);
                    tvConfirmGoods.setVisibility(View.GONE);
                    break;
                case "05":
                    ivState.setImageResource(R.drawable.hospat_b_inquiry_ic_order_succeed);
                    tvTime.setVisibility(View.INVISIBLE);
                    tvCancel.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                    tvCheckLogistic.setVisibility(View.GONE);
                    tvTakeCode.setVisibility(View.VISIBLE);
                    tvConfirmGoods.setVisibility(View.GONE);

                    break;
            }
        }

        // The bottom bar is hidden when none of its children is visible, so an order with no
        // available actions shows no empty bar; this check must run after the switch has set the
        // button visibilities.
        boolean layBottomVisible = false;
        for (int i = 0; i < layBottom.getChildCount() ; i++) {
            if(layBottom.getChildAt(i).getVisibility()==View.VISIBLE){
                layBottomVisible = true;
                break;
            }
        }

        layBottom.setVisibility(layBottomVisible? View.VISIBLE : View.GONE);

        // Old rows are removed before inflating so a reload does not duplicate the medicine list;
        // if drugList is null, the rows from the previous load stay.
        if(medicalOrderVo.drugList!=null){
            layMedicine.removeAllViews();
            for (MedicineVo2 medicineVo : medicalOrderVo.drugList) {
                // Inflated with layMedicine as parent but not attached, so the row keeps its
                // layout parameters, and it is then added explicitly below.
                View view = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_item_medical_order_medicine2, layMedicine, false);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                TextView tvCount = (TextView) view.findViewById(R.id.tvCount);

                tvName.setText(medicineVo.giveName());
                // Each row shows the unit price formatted as money and the quantity prefixed with
                // "x", for example "x2".
                tvPrice.setText("￥"+ NumUtil.formatMoney(medicineVo.price));
                tvCount.setText("x"+ medicineVo.quantity);
                tvInfo.setText("用法用量："+ StringUtil.notNull(medicineVo.medicineMethod));

                layMedicine.addView(view);
            }
        }

        // A delivery order shows the receiver's name, phone and address; a self-pickup order shows
        // the pickup institution and its address and hides the phone line.
        if(medicalOrderVo.ifLogistic()){
            tvName.setText("收货人："+StringUtil.notNull(medicalOrderVo.receiverName));
            tvPhone.setText(StringUtil.getPhoneStr(medicalOrderVo.receiverPhone));
            tvAddress.setText("收货地址："+StringUtil.notNull(medicalOrderVo.receiverAddr));
        }else if(medicalOrderVo.ifTakeSelf()){
            tvName.setText("自提点："+StringUtil.notNull(medicalOrderVo.orgFullName));
            tvPhone.setVisibility(View.GONE);
            tvAddress.setText(StringUtil.notNull(medicalOrderVo.orgAddress));
        }
        tvOrg.setText(StringUtil.notNull(medicalOrderVo.orgFullName));

        // The three amounts come from separate fields and are not computed here: orderAmount as
        // the medicine price, shippingAmount as freight and payAmount as the total.
        tvMedicalPrice.setText("￥"+NumUtil.formatMoney(medicalOrderVo.orderAmount));
        tvFreight.setText("￥"+NumUtil.formatMoney(medicalOrderVo.shippingAmount));
        tvTotalPrice.setText("￥"+NumUtil.formatMoney(medicalOrderVo.payAmount));

        tvOrderInfo.setText(medicalOrderVo.giveOrderInfo());
        // Payment and invoice lines are hidden unless the order says payment or invoice data
        // applies, though their text is set either way.
        tvPayInfo.setVisibility(medicalOrderVo.ifPay()? View.VISIBLE : View.GONE);
        tvPayInfo.setText(medicalOrderVo.givePayInfo());
        tvLogisticInfo.setText(medicalOrderVo.giveTakeWayInfo());
        tvInvoiceInfo.setVisibility(medicalOrderVo.ifInvoice() ? View.VISIBLE : View.GONE);
        tvInvoiceInfo.setText(medicalOrderVo.giveInvoiceInfo());

    }

    /**
     * Cached pay channels from queryJbfChannelList; empty until the first successful fetch, and
     * the tvPay handler uses emptiness to decide whether to fetch.
     */
    ArrayList<PayWayVo> payWayList = new ArrayList<>();

    /**
     * 获取支付方式
     * @param price
     * @param orderNo
     */
    private void taskPayWay(String price, String orderNo) {
        // Loads the pay channels available to the current account; only a non-empty result
        // replaces the cache and opens the dialog, so an empty list just closes the loading
        // dialog.
        ArrayMap<String, String> header = new ArrayMap<>() ;
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE) ;
        header.put("X-Service-Method", "queryJbfChannelList") ;
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken()) ;

        ArrayList<Object> jsonParams = new ArrayList<>() ;
        jsonParams.add(AccountSharpref.getInstance().getAccount());

        NetManager.postList(baseActivity, header, jsonParams, PayWayVo.class, new BaseObserver<ArrayList<PayWayVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<PayWayVo> response) {
                if(response!=null && !response.isEmpty()){

                    payWayList = response;
                    initDialog(price, orderNo);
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

    //支付类型
    String curPayType;
    /**
     * Builds and shows the bottom pay dialog for the given amount; only the confirm button
     * proceeds, after validate confirms a pay type has been chosen.
     */
    void initDialog(final String price, final String orderNo) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_dialog_choose_pay, null);
        BottomDialog bottomDialog = new BottomDialog(baseActivity, view);

        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        RadioButton rbAlipay = (RadioButton) view.findViewById(R.id.rbAlipay);
        RelativeLayout layAlipay = (RelativeLayout) view.findViewById(R.id.layAlipay);
        RadioButton rbWxpay = (RadioButton) view.findViewById(R.id.rbWxpay);
        RelativeLayout layWxpay = (RelativeLayout) view.findViewById(R.id.layWxpay);
        RadioButton rbUnionpay = (RadioButton) view.findViewById(R.id.rbUnionpay);
        RelativeLayout layUnionpay = (RelativeLayout) view.findViewById(R.id.layUnionpay);
        MutilRadioGroup rg = (MutilRadioGroup) view.findViewById(R.id.rg);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvPrice.setText("￥" + NumUtil.formatMoney(price));

        // The Alipay and WeChat rows are switched to visible only when a cached channel of that
        // kind exists.
        if (payWayList != null) {
            for (PayWayVo payWayVo : payWayList) {
                if (PayNetTypeDic.isAli(payWayVo.payType)) {
                    layAlipay.setVisibility(View.VISIBLE);
                } else if (PayNetTypeDic.isWeChat(payWayVo.payType)) {
                    layWxpay.setVisibility(View.VISIBLE);
                }
            }
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {

                    // The dialog is closed before the request starts so the loading dialog from
                    // taskPayOrder is not covered.
                    bottomDialog.dismiss();

                    taskPayOrder(orderNo, curPayType, price);
                }
            }
        });
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedItem) {
                // The Alipay button maps to "02" and the WeChat button to "03", the same codes
                // taskPayOrder later checks to choose the payment SDK.
                if (checkedItem == R.id.rbAlipay) {
                    curPayType = "02";
                } else if (checkedItem == R.id.rbWxpay) {
                    curPayType = "03";
                } else if (checkedItem == R.id.rbUnionpay) {
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * Asks the server to create a payment for the order; the returned string is passed unchanged
     * to PayManager as the payment payload.
     */
    private void taskPayOrder(String orderNo, String curPayType, String price) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "payOrder");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> jsonParams = new ArrayList<>();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderNo", orderNo);
        params.put("payChannel", curPayType);
        params.put("payAmount", price);
        // A fixed goods category code sent with every payment from this screen.
        params.put("goodsCategory", "70");

        jsonParams.add(params);

        NetManager.post(baseActivity, header, jsonParams, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String response) {
                if (response != null) {
                    // Both a success and an unknown result from the payment SDK ask the server for
                    // the real outcome; cancel and error do nothing, so the order is left unpaid
                    // and can be paid again.
                    PayManager payManager = new PayManager(baseActivity, new PayResultListener() {
                        @Override
                        public void start(String type, String orderNo, String orderInfo) {

                        }

                        @Override
                        public void success(String type, PayResult payResult) {
                            //查询后台告知结果
                            taskQueryPay(orderNo);
                        }

                        @Override
                        public void unknow(String type, PayResult payResult) {
                            //查询后台告知结果
                            taskQueryPay(orderNo);
                        }

                        @Override
                        public void cancel(String type, PayResult payResult) {
                        }

                        @Override
                        public void error(String type, PayResult payResult) {
                        }
                    });
                    // The channel is found with indexOf on a PayWayVo built from curPayType, so
                    // matching depends on PayWayVo's equals; a channel flagged ifJbf is paid with
                    // the "type_hb_pay" type and skips the Alipay and WeChat branches.
                    PayWayVo payWayVo = payWayList.get(payWayList.indexOf(new PayWayVo(curPayType)));
                    if(payWayVo!=null && payWayVo.ifJbf()){
                        payManager.pay("type_hb_pay", response);
                        return;
                    }
                    if (TextUtils.equals(curPayType, "02")) {
                        //阿里
                        payManager.pay("type_ali_pay", response);
                    } else if (TextUtils.equals(curPayType, "03")) {
                        //微信
                        payManager.pay("type_weixin_pay", response);
                    }
                } else {
                    //查询后台告知结果
                    taskQueryPay(orderNo);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Code "1001" is treated like a completed payment and triggers a result query,
                // "1002" shows the server's message unchanged, and any other code gets the
                // standard error toast.
                if (TextUtils.equals("1001", code)) {
                    //查询后台告知结果
                    taskQueryPay(orderNo);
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
     * Tells the server to settle the order's payment status, then reloads this screen and posts
     * OrderListReflushEvent so order lists pick up the new status.
     */
    private void taskQueryPay(String orderNo) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "notifyPayResult");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> jsonParams = new ArrayList<>();
        jsonParams.add(orderNo);

        NetManager.post(baseActivity, header, jsonParams, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String response) {
                //刷新界面
                taskGetData();
                org.greenrobot.eventbus.EventBus.getDefault().post(new OrderListReflushEvent());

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
     * Only checks that a pay type has been chosen; it does not check that the chosen type is among
     * the fetched channels.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(curPayType)) {
            ToastUtil.toast("请先选择支付方式");
            return false;
        }
        return true;
    }

    /**
     * Stops countdown text updates while the screen is not in the foreground; the countdown thread
     * itself keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.onResume();
    }

    /**
     * Frees the barcode bitmap and stops the countdown thread before the activity is torn down, so
     * no further handler messages are produced.
     */
    @Override
    protected void onDestroy() {
        if(bitmap[0]!=null) {
            bitmap[0].recycle();
            bitmap[0] = null;
        }
        if(countDownThread!=null)
            countDownThread.close();
        super.onDestroy();
    }

    /**
     * Called from MyHandler with the countdown text, which is shown after the "剩余" prefix.
     */
    public void setTime(String time) {
        tvTime.setText("剩余"+ time);
    }

    /**
     * Receives countdown messages on the thread whose looper it was created on and forwards them
     * to the activity; the weak reference means a thread that outlives the screen does not keep it
     * in memory.
     */
    static class MyHandler extends Handler {
        private final WeakReference<MedicalOrderDetailActivity> mActivity;
        /**
         * Cleared by pause and set by onResume; it gates only the text update, not the arg1 check.
         */
        private boolean visible = true;

        public MyHandler(MedicalOrderDetailActivity activity) {
            mActivity = new WeakReference<MedicalOrderDetailActivity>(activity);
        }

        public Activity getActivity() {
            return mActivity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity drops the message; otherwise the text in msg.obj is shown while
            // visible, and arg1 equal to 1 makes the pay button unclickable even while paused.
            if (mActivity.get() != null) {
                if (visible)
                    mActivity.get().setTime( (String) msg.obj);
                if (msg.arg1 == 1) {
                    mActivity.get().tvPay.setClickable(false);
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

    CountDownThread countDownThread;
    /**
     * Handles OrderListReflushEvent on the main thread by reloading the order, so any delivery of
     * that event re-runs the detail request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(OrderListReflushEvent event){
        onRefreshView();
    }
}
