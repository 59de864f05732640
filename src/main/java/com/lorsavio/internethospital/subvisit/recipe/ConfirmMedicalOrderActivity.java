/*
 * Drives checkout for one or more prescriptions: it loads a precalculated fee, the patient's
 * default address and, for store pickup, a stock/price plan. It then shows the medicines, the
 * decoction option and the total, creates the order, lets the user pick a payment channel, pays
 * and confirms the result with the server. Control runs onCreate → taskPreFee (and taskFee for
 * free recipes); the pickup screen's result → taskFee; tvOk → taskSubmit → taskPayWay/initDialog →
 * taskPayOrder → PayManager → taskQueryPay. The asynchronous steps share preOrderVo, curTakeWay,
 * curAddress, curSelfAddress, logicFee, isPlanSuccess, payWayList and orderNo.
 */
package com.lorsavio.internethospital.subvisit.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver2;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.view.MutilRadioGroup;
import com.lorsavio.hospitalpatient.corelib.view.dialog.BottomDialog;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.paylib.PayManager;
import com.lorsavio.hospitalpatient.paylib.PayResult;
import com.lorsavio.hospitalpatient.paylib.PayResultListener;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.selfpick.SelfPickActivity;
import com.lorsavio.internethospital.business.selfpick.net.SelfPickResponse;
import com.lorsavio.internethospital.subvisit.bean.ConfirmMedicalOrder;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo2;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo3;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.PreOrderVo;
import com.lorsavio.internethospital.subvisit.bean.RecipeMedCalVo;
import com.lorsavio.internethospital.subvisit.bean.RecipeVo;
import com.lorsavio.internethospital.subvisit.bean.pay.PayWayVo;
import com.lorsavio.internethospital.subvisit.util.DicVo;
import com.lorsavio.internethospital.subvisit.util.PayNetTypeDic;
import com.lorsavio.internethospital.subvisit.util.TakeWayDic;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * The activity is its own click listener for the take-way row, the address row and the submit
 * button, all wired in initView.
 */
public class ConfirmMedicalOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only after payOrder returns a payload. The PayManager callbacks read it to ask the
     * server for the result of that order.
     */
    private String orderNo;
    String revisitId;
    String orgId;
    String mpiId;
    /**
     * Prescription ids from the intent. The first one is the recipe id for getPlan and the pickup
     * screen; all of them, comma-joined, form recipeUnionId on submit.
     */
    ArrayList<String> recipeList;

    /**
     * When ifFree() is true, the pickup store is fixed from this object and getPlan runs right
     * after the pre-fee loads.
     */
    RecipeVo recipeVo;

    /**
     * Mutated in place: handlePreOrder zeroes prices in self-pick mode and updateRecipeInfo
     * overwrites lines with plan data. Its details list is sent as recipeDetailList on submit.
     */
    PreOrderVo preOrderVo;
    PersonVo curAddress; //收货地址
    SelfPickResponse curSelfAddress;
    /**
     * Channel code chosen in the pay dialog. initDialog resets it to null each time the dialog
     * opens.
     */
    String curPayType;

    /**
     * Puts the ids and the serializable list/object into extras under the same keys initIntent
     * reads back.
     */
    public static void actStart(Context context, String revisitId, String orgId, String mpiId, ArrayList<String> recipeList, RecipeVo recipeVo) {
        Intent intent = new Intent(context, ConfirmMedicalOrderActivity.class);
        intent.putExtra("revisitId", revisitId);
        intent.putExtra("orgId", orgId);
        intent.putExtra("mpiId", mpiId);
        intent.putExtra("recipeList", recipeList);
        intent.putExtra("recipeVo", recipeVo);
        context.startActivity(intent);
    }

    private TextView tvMedicalCount; //药品件数
    private TextView tvOk; //下一步
    private TextView tvMedicalPrice; //合计
    private TextView tvCookCount; //煎煮次数
    private CheckBox cbCookAgree; //代煎
    private TextView tvCookPrice; //代煎价格
    private TextView tvLogisticFee; //物流费
    private TextView tvTotalPrice; //总金额
    private RelativeLayout layAddress;
    private LinearLayout layMedicine;
    private LinearLayout layCook;
    private LinearLayout layLogisticFee;
    private View vCook;
    private View vLogisticFee;

    private TextView tvTakeWay; //取药方式
    private ImageView ivAddress; //收货地址图标
    private TextView tvAddressHint; //提示详细收货地址
    private TextView tvName; //收货人
    private TextView tvPhone; //收货人电话
    private TextView tvAddress; //收货地址
    private LinearLayout layTakeWay;

    /**
     * Request code used when opening SelfPickActivity; onActivityResult handles only results that
     * carry it.
     */
    final int REQUEST_ADDRESS = 10;
    /**
     * Starts as the first entry of the take-way dictionary. TakeWayOptionsListener can replace it
     * and then calls setTakeWayView.
     */
    DicVo curTakeWay = (DicVo) TakeWayDic.getList().get(0);
    private PayManager payManager;

    /**
     * Filled from the getRecipeShipFee reply. getTotalPrice and getShippingAmount use it only in
     * logistics mode.
     */
    double logicFee; //物流费
    /**
     * Set true only by a successful getPlan reply and back to false by a failed one.
     * validateSubmit refuses to submit while it is false, whatever the take way.
     */
    boolean isPlanSuccess = false; //支持配送&&库存配送成功 才能提交处方

    /**
     * Cached channel list, starting empty so the isEmpty checks can decide between fetching the
     * list and opening the dialog directly.
     */
    ArrayList<PayWayVo> payWayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_confirm_medical_order);
        // initView must run before setTakeWayView because that method sets visibility on the views
        // it binds.
        initIntent();
        initView();

        setTakeWayView(curTakeWay);

        initLayout();
        // On success or an unknown outcome, the order status is asked from the server with the
        // stored orderNo and init=false, so no dialog reopens. On error or cancel nothing is done,
        // and the user can press submit again.
        payManager = new PayManager(baseActivity, new PayResultListener() {
            @Override
            public void success(String transCode, PayResult result) {
                taskQueryPay(orderNo, false);
            }

            @Override
            public void error(String transCode, PayResult result) {
            }

            @Override
            public void cancel(String transCode, PayResult result) {
            }

            @Override
            public void unknow(String transCode, PayResult result) {
                taskQueryPay(orderNo, false);
            }

            @Override
            public void start(String transCode, String payType, String weixinArrayList) {
            }
        });

        // The success handler of this request reads curSelfAddress, which setFreeWay fills for
        // free recipes.
        taskPreFee();

        setFreeWay();
    }

    /**
     * For a free recipe, the pickup store is built from recipeVo and shown. The address row is
     * made unclickable so the user cannot open the store picker.
     */
    private void setFreeWay() {
        if (null != recipeVo && recipeVo.ifFree()) {
            curSelfAddress = recipeVo.createAddress();
            setSelfAddressView(curSelfAddress);
            layAddress.setClickable(false);
        }
    }

    private void initIntent() {
        revisitId = getIntent().getStringExtra("revisitId");
        orgId = getIntent().getStringExtra("orgId");
        mpiId = getIntent().getStringExtra("mpiId");
        recipeList = getIntent().getStringArrayListExtra("recipeList");
        recipeVo = (RecipeVo) getIntent().getSerializableExtra("recipeVo");
    }

    /**
     * A refresh of the page reloads only the precalculated fee. The address and plan already
     * fetched are kept.
     */
    @Override
    protected void onRefreshView() {
        taskPreFee();
    }

    /**
     * @description 处方预结算信息
     */
    private void taskPreFee() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        headers.put("X-Service-Method", "getRecipePrecalculatedFee");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        // The body is a positional argument list for the remote method: visit id first, then the
        // prescription id list.
        ArrayList<Object> body = new ArrayList<>();
        body.add(revisitId);
        body.add(recipeList);

        NetManager.post(baseActivity, headers, body, PreOrderVo.class, new BaseObserver<PreOrderVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(PreOrderVo preOrderVo) {
                // A null reply shows the empty state instead of the content.
                if (preOrderVo != null) {
                    restoreView();
                    // Runs before the object is stored and rendered, so in self-pick mode the
                    // first render shows zero prices until getPlan supplies real ones.
                    handlePreOrder(preOrderVo); //处理-自提时的价格
                    ConfirmMedicalOrderActivity.this.preOrderVo = preOrderVo;
                    initViewData(ConfirmMedicalOrderActivity.this.preOrderVo);
                    setTotalFeeView();

                    // Non-free recipes call getPlan only after a store is picked, through
                    // onActivityResult.
                    if (recipeVo != null && recipeVo.ifFree()) {
                        taskFee(curSelfAddress, recipeVo.givePersonVo()); //处方患者信息、自提地址
                    }
                } else {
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

    /**
     * In self-pick mode, sets each line price and totalFee to 0 on the given object. For example,
     * a totalFee of 58 becomes 0 and stays so until updateRecipeInfo copies planInfo.drugAmt.
     * Other take ways leave the object unchanged.
     */
    private void handlePreOrder(PreOrderVo preOrderVo) {
        if (preOrderVo == null) {
            return;
        }
        if (TakeWayDic.isSelf(curTakeWay)) { //自提时默认无费用
            if (preOrderVo.details != null) {
                for (MedicineVo2 m : preOrderVo.details) {
                    m.price = 0;
                }
            }
            preOrderVo.totalFee = 0;
        }
    }

    /**
     * @description 初始化-默认收货地址
     */
    private void taskDefAddress() {
        // Loads the patient's person record by mpiId and stores it as curAddress. Only in
        // logistics mode is it shown and the shipping fee requested. In self-pick mode it is kept
        // as the name/phone passed to the pickup screen and to getPlan.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_PATIENT_MEMBER_SERVICE);
        headers.put("X-Service-Method", "getPersonInfo");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        body.add(mpiId);

        NetManager.post(baseActivity, headers, body, PersonVo.class, new BaseObserver<PersonVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(PersonVo personVo) {
                curAddress = personVo;

                if (TakeWayDic.isLogic(curTakeWay)) {
                    setAddressView(personVo);
                    taskLogicFee(orgId, personVo);
                } else if (TakeWayDic.isSelf(curTakeWay)) {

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
     * @description 获取物流费-1
     */
    @Deprecated
    private void taskLogicFee(String orgId, PersonVo address) {
        // A null address means there is nothing to price, so no request is sent.
        if (address == null) {
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        headers.put("X-Service-Method", "getRecipeShipFee");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        // The body holds one map: the organisation id plus the address parts as text.
        ArrayMap<String, String> params = new ArrayMap<>();
        body.add(params);

        params.put("orgId", orgId);
        params.put("province", address.provinceText);
        params.put("city", address.cityText);
        params.put("district", address.districtText);
        params.put("street", address.streetText);
        params.put("address", address.address);

        NetManager.post(baseActivity, headers, body, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String result) {
                // The reply is a JSON string read for "shipFee". When that key is absent, the
                // address is cleared through setAddressView(null), which also nulls curAddress and
                // so blocks submit.
                JSONObject object = JSONObject.parseObject(result);
                Double money = object.getDouble("shipFee");
                if (money != null) {
                    // The fee is stored first so getShippingAmount and getTotalPrice pick up the
                    // new value.
                    logicFee = money;
                    tvLogisticFee.setText(getShippingAmount());
                    setTotalFeeView();
                } else {
                    setAddressView(null);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
                // A failed fee request also clears the address, leaving the user to choose again.
                setAddressView(null);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns the first prescription id, or null when the list is null or empty.
     */
    private String getRecipeId() {
        if (recipeList == null || recipeList.isEmpty()) {
            return null;
        }
        return recipeList.get(0);
    }

    /**
     * @description 获取物流费-2 自提费
     */
    private void taskFee(SelfPickResponse selfPickResponse, PersonVo address) {
        // Requests a stock/price plan for the first prescription at a pickup store. The person's
        // name and address are added only when a person is given, and the store coordinates, phone
        // and id only when a store is given.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        headers.put("X-Service-Method", "getPlan");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        ArrayMap<String, Object> params = new ArrayMap<>();
        body.add(params);
        params.put("recipeId", getRecipeId());
        if (address != null) {
            params.put("name", address.getPersonName());
            params.put("address", address.giveAddressStr());
        }
        if (selfPickResponse != null) {
            params.put("longitude", selfPickResponse.longitude);
            params.put("latitude", selfPickResponse.latitude);
            params.put("phone", selfPickResponse.phone);
            params.put("storeId", selfPickResponse.storeId);
        }
        NetManager.post(baseActivity, headers, body, RecipeMedCalVo.class, new BaseObserver<RecipeMedCalVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(RecipeMedCalVo recipeMedCalVo) {
                updateRecipeInfo(recipeMedCalVo);
                // Set after updateRecipeInfo, so the flag turns true only once the plan's prices
                // are in preOrderVo.
                isPlanSuccess = true;
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
                isPlanSuccess = false;
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Copies plan data into the matching preOrderVo lines, matching itemNo to drugCode with
     * TextUtils.equals, which also treats two nulls as equal. Lines with no match keep their
     * values, possibly the zeros from handlePreOrder. If two goods share a code, the later one
     * wins. Then it redraws the list and total.
     */
    private void updateRecipeInfo(RecipeMedCalVo recipeMedCalVo) {
        if (recipeMedCalVo == null || preOrderVo == null) {
            return;
        }
        if (preOrderVo.details != null && !preOrderVo.details.isEmpty()
                && recipeMedCalVo.goodsInfoList != null && !recipeMedCalVo.goodsInfoList.isEmpty()) {
            for (MedicineVo2 medicineVo2 : preOrderVo.details) {
                for (MedicineVo3 medicineVo3 : recipeMedCalVo.goodsInfoList) {
                    if (TextUtils.equals(medicineVo2.itemNo, medicineVo3.drugCode)) {
                        // qty is truncated to int, so for example 2.9 becomes 2.
                        medicineVo2.quantity = (int) medicineVo3.qty;
                        medicineVo2.price = medicineVo3.salePrice;
                        medicineVo2.itemId = medicineVo3.drugId;
                        medicineVo2.payAmount = medicineVo3.subtotal;
                        medicineVo2.itemGeneralName = medicineVo3.drugGName;

                        medicineVo2.drugApprovalNumber = medicineVo3.authorizeNo;
                        medicineVo2.drugProductionPlaceName = medicineVo3.producerName;
                    }
                }
            }
        }
        if (recipeMedCalVo.planInfo != null) {
            // The plan's drug amount replaces totalFee only when planInfo is present. Otherwise
            // the earlier total stays.
            preOrderVo.totalFee = recipeMedCalVo.planInfo.drugAmt;
        }
        initViewData(preOrderVo);
        setTotalFeeView();
    }

    private void setTotalFeeView() {
        // The total is recomputed from current state each time: take way, decoction checkbox and
        // logicFee.
        tvTotalPrice.setText("￥" + getTotalPrice());
    }

    private void taskSubmit() {
        // Returns quietly without a precalculated fee, since every amount below comes from it.
        if (preOrderVo == null) {
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE);
        headers.put("X-Service-Method", "createRecipeOrder");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        ArrayMap<String, Object> params = new ArrayMap<>();
        body.add(params);

        params.put("shopId", orgId);
        params.put("recipeDetailList", preOrderVo.details);
        params.put("orderNoThird", preOrderVo.precalId); //预结算返回的precalId
        // Item count taken from preOrderVo.giveCount(), the same value shown in the summary line.
        params.put("quantity", preOrderVo.giveCount());

        // Self-pick sends the fixed "0". Logistics sends the fee with two decimals.
        params.put("shippingAmount", getShippingAmount());
        // The same string is later passed to the pay dialog and sent as payAmount.
        params.put("orderAmount", getTotalPrice());
        params.put("postWay", curTakeWay.getKey());
        params.put("goodsCategory", "80"); //商品分类 80处方药
        params.put("recipeUnionId", getRecipeListStr()); //合并，多个用逗号分隔
        params.put("medicineDecoctingFlag", cbCookAgree.isChecked() ? 1 : 0);

        if (cbCookAgree.isChecked()) { //煎煮费-只有勾选了才给值
            params.put("medicineDecoctingFee", preOrderVo.giveCookFee());
            params.put("medicineDecoctingNum", preOrderVo.giveCookCount());
        }

        if (TakeWayDic.isLogic(curTakeWay)) { //物流地址
            // curAddress is non-null here because submit is reached only after validateSubmit
            // checks it in logistics mode. The same holds for curSelfAddress in self-pick mode.
            params.put("provinceText", curAddress.provinceText);
            params.put("cityText", curAddress.cityText);
            params.put("districtText", curAddress.districtText);
            params.put("streetText", curAddress.streetText);
            params.put("addressDetail", curAddress.address);

            params.put("receiverName", curAddress.getPersonName());
            params.put("receiverPhone", curAddress.phoneNo);
        } else if (TakeWayDic.isSelf(curTakeWay)) { //自提点地址
            params.put("storeId", curSelfAddress.storeId); //自提点id
            params.put("storeName", curSelfAddress.storeName);
            params.put("storePhone", curSelfAddress.phone);
            params.put("storeAddress", curSelfAddress.storeAddress);
        }

        NetManager.post(baseActivity, headers, body, ConfirmMedicalOrder.class, new BaseObserver2<ConfirmMedicalOrder>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ConfirmMedicalOrder result) {
                // On code "200", the new order number arrives in getDetails(). The channel list is
                // fetched once, and later submits open the dialog straight away.
                if (TextUtils.equals(result.getCode(), "200")) {
                    if (payWayList.isEmpty()) {
                        taskPayWay(getTotalPrice(), result.getDetails());
                    } else {
                        initDialog(getTotalPrice(), result.getDetails());
                    }
                } else if (TextUtils.equals(result.getCode(), "100")) {
                    //下单失败，存在未支付的处方单
                    taskQueryPay(result.getMessage(), true);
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
     * 总金额计算
     */
    private String getTotalPrice() {
        // Logistics mode adds drug total, decoction fee (only if checked) and logicFee; self-pick
        // adds only the drug total; any other take way gives 0. For example, 50 + 12 + 8 gives 70
        // in logistics mode, but only 50 in self-pick mode even with decoction checked.
        // NumUtil.formatMoney formats the sum.
        double money = 0;
        if (TakeWayDic.isLogic(curTakeWay)) {
            if (preOrderVo != null) {
                money += preOrderVo.totalFee;
            }
            if (preOrderVo != null && cbCookAgree.isChecked()) { //是否勾选代煎
                money += preOrderVo.giveCookFee();
            }
            money += logicFee;
        } else if (TakeWayDic.isSelf(curTakeWay)) {
            if (preOrderVo != null) {
                money += preOrderVo.totalFee;
            }
        }
        return NumUtil.formatMoney(money);
    }

    /**
     * Joins the ids with commas and drops the trailing one: ["a","b"] becomes "a,b". An empty list
     * gives "" and a null list gives null.
     */
    private String getRecipeListStr() {
        if (recipeList != null) {
            StringBuilder builder = new StringBuilder();
            for (String str : recipeList) {
                builder.append(str).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Logistics mode gives logicFee formatted to two decimals; every other take way gives the
     * literal "0".
     */
    private String getShippingAmount() {
        if (TakeWayDic.isLogic(curTakeWay)) {
            return StringUtil.numberFormat(logicFee, 2, false);
        } else {
            return "0";
        }
    }

    /**
     * @description 初始化数据
     */
    private void initViewData(PreOrderVo vo) {
        // A null object leaves the current rows and totals on screen.
        if (vo == null) {
            return;
        }
        // The rows are rebuilt from scratch on every call, so repeated calls after pre-fee and
        // plan replies don't duplicate them.
        layMedicine.removeAllViews();
        if (vo.details != null) {
            for (MedicineVo2 m : vo.details) {
                View v = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_item_medical_order_medicine2, layMedicine, false);
                TextView tvName = v.findViewById(R.id.tvName);
                TextView tvPrice = v.findViewById(R.id.tvPrice);
                TextView tvInfo = v.findViewById(R.id.tvInfo);
                TextView tvCount = v.findViewById(R.id.tvCount);

                tvName.setText(m.giveName());
                tvPrice.setText("￥" + NumUtil.formatMoney(m.price));
                tvCount.setText("x" + m.quantity);
                tvInfo.setText("用法用量：" + StringUtil.notNull(m.medicineMethod));
                layMedicine.addView(v);
            }
        }
        // The count comes from vo.giveCount(). The price is vo.totalFee, which in self-pick mode
        // is 0 until a plan arrives.
        tvMedicalCount.setText("共" + vo.giveCount() + "件药品  合计：");
        tvMedicalPrice.setText("￥" + NumUtil.formatMoney(vo.totalFee));

        // When there is no decoction, the row and its divider are hidden. The checkbox keeps its
        // state, and the checkbox still feeds getTotalPrice.
        if (vo.ifCook()) { //是否-有中药需要代煎
            layCook.setVisibility(View.VISIBLE);
            vCook.setVisibility(View.VISIBLE);
            tvCookCount.setText(vo.giveCookInfo());
            tvCookPrice.setText("￥" + NumUtil.formatMoney(vo.giveCookFee()));
        } else {
            layCook.setVisibility(View.GONE);
            vCook.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tvTakeWay = findViewById(R.id.tvTakeWay);
        layTakeWay = findViewById(R.id.layTakeWay);
        layTakeWay.setOnClickListener(this);
        ivAddress = findViewById(R.id.ivAddress);
        tvAddressHint = findViewById(R.id.tvAddressHint);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);

        layAddress = findViewById(R.id.layAddress); //收货地址
        layAddress.setOnClickListener(this);

        layMedicine = findViewById(R.id.layMedicine); //药品列表
        tvMedicalCount = findViewById(R.id.tvMedicalCount); //共x件药品
        tvMedicalPrice = findViewById(R.id.tvMedicalPrice); //价格

        vCook = findViewById(R.id.vCook);
        tvCookCount = findViewById(R.id.tvCookCount); //煎煮次数
        cbCookAgree = findViewById(R.id.cbCookAgree); //代煎
        // Any toggle only refreshes the total label. Nothing is sent until submit.
        cbCookAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTotalFeeView();
            }
        });
        tvCookPrice = findViewById(R.id.tvCookPrice); //代煎价格

        layCook = findViewById(R.id.layCook);

        vLogisticFee = findViewById(R.id.vLogisticFee);
        tvLogisticFee = findViewById(R.id.tvLogisticFee);
        layLogisticFee = findViewById(R.id.layLogisticFee);

        tvTotalPrice = findViewById(R.id.tvTotalPrice);

        tvOk = findViewById(R.id.tvOk); //下一步
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The take-way row does nothing on click. In logistics mode the address row does nothing
        // either. In self-pick mode it opens the pickup screen with the current store, the recipe
        // id and, if loaded, the patient's name and phone.
        int id = v.getId();
        if (id == R.id.layTakeWay) {
            //取药方式暂不可切换
        } else if (id == R.id.layAddress) {
            if (TakeWayDic.isLogic(curTakeWay)) {
            } else if (TakeWayDic.isSelf(curTakeWay)) { //跳转自提点
                String name = curAddress != null ? curAddress.getPersonName() : null;
                String phone = curAddress != null ? curAddress.phoneNo : null;
                SelfPickActivity.appStart(baseActivity, REQUEST_ADDRESS, curSelfAddress, getRecipeId(), name, phone);
            }
        } else if (id == R.id.tvOk) { //提交
            if (!validateSubmit()) {
                return;
            }
            // If decoction applies but is unchecked, the user is asked first. Confirming only
            // ticks the box, so the user must press submit again; declining submits without
            // decoction.
            if (preOrderVo.ifCook() && !cbCookAgree.isChecked()) {
                CoreConfirmDialog dialog = CoreConfirmDialog.newInstance("提示", "中药是否代煎？", baseActivity.getString(R.string.core_ok), baseActivity.getString(R.string.core_cancel));
                dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onComplete(boolean isOk, String info) {
                        if (isOk) {
                            cbCookAgree.setChecked(true);
                        } else {
                            taskSubmit();
                        }
                    }
                });
                dialog.show(getFragmentManager(), getLocalClassName());
            } else {
                taskSubmit();
            }
        }
    }

    /**
     * Checks in order: a take way exists, then the address for that way, then a successful plan.
     * The first failure shows a toast and stops.
     */
    private boolean validateSubmit() {
        if (curTakeWay == null) {
            ToastUtil.toast("请选择取药方式");
            return false;
        } else if (TakeWayDic.isLogic(curTakeWay)) {
            if (curAddress == null) {
                ToastUtil.toast("请选择收货地址");
                return false;
            }
        } else if (TakeWayDic.isSelf(curTakeWay) && curSelfAddress == null) {
            ToastUtil.toast("请选择自提点");
            return false;
        }

        if (!isPlanSuccess) { //只有配送成功，才能提交处方
            ToastUtil.toast("库存不足，请调整处方或重新选择取药点");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent with data is used. In logistics mode
        // it reads a serializable "address". In self-pick mode it parses the "param" JSON into a
        // store, shows it and requests a plan with the current person.
        if (requestCode == REQUEST_ADDRESS && data != null) {
            if (TakeWayDic.isLogic(curTakeWay)) {
                PersonVo address = (PersonVo) data.getSerializableExtra("address");
                if (address != null) {
                    setAddressView(address);
                    taskLogicFee(orgId, address);
                }
            } else if (TakeWayDic.isSelf(curTakeWay)) {
                String json = data.getStringExtra("param");
                SelfPickResponse selfPickResponse = JSON.parseObject(json, SelfPickResponse.class);
                setSelfAddressView(selfPickResponse);
                taskFee(selfPickResponse, curAddress);
            }
        }
    }

    /**
     * @description 处理取药方式变更
     */
    final void setTakeWayView(DicVo dicVo) {
        // The default address is loaded whenever none is held. This includes after a failed fee
        // lookup has cleared it.
        if (curAddress == null) { //初始化-收获地址
            taskDefAddress();
        }

        // Logistics mode shows the shipping fee rows. Self-pick mode hides them and redraws the
        // total and the current pickup store. Both modes show the address row.
        if (TakeWayDic.isLogic(dicVo)) { //物流相关view
            layLogisticFee.setVisibility(View.VISIBLE);
            vLogisticFee.setVisibility(View.VISIBLE);
            layAddress.setVisibility(View.VISIBLE);
        } else if (TakeWayDic.isSelf(dicVo)) { //自提点view
            layLogisticFee.setVisibility(View.GONE);
            vLogisticFee.setVisibility(View.GONE);
            layAddress.setVisibility(View.VISIBLE);
            setTotalFeeView();
            setSelfAddressView(curSelfAddress); //显示自提点地址
        }

        // The label text comes from the dictionary entry's toString().
        tvTakeWay.setText(dicVo.toString());
    }

    /**
     * Stores the address as curAddress, so passing null also clears it. It shares its text views
     * with setSelfAddressView, so whichever runs last decides what is shown.
     */
    private void setAddressView(PersonVo address) {
        curAddress = address;
        if (address != null) {
            tvAddress.setText(address.giveAddressStr());
            tvName.setText(address.getPersonName());
            tvPhone.setText(address.phoneNo);
            tvAddressHint.setText("");
        } else {
            tvAddress.setText("");
            tvName.setText("");
            tvPhone.setText("");
            tvLogisticFee.setText("");
            tvAddressHint.setText("请选择收货地址");
        }
    }

    /**
     * Stores the store as curSelfAddress. Null blanks the fields and the shipping fee text and
     * shows the "choose a pickup point" hint.
     */
    private void setSelfAddressView(SelfPickResponse address) {
        curSelfAddress = address;
        if (address != null) {
            tvAddress.setText(address.storeAddress);
            tvName.setText(address.storeName);
            tvPhone.setText(address.phone);
            tvAddressHint.setText("");
        } else {
            tvAddress.setText("");
            tvName.setText("");
            tvPhone.setText("");
            tvLogisticFee.setText("");
            tvAddressHint.setText("请选择自提点");
        }
    }

    /**
     * Fetches the payment channels for the account. Only a non-empty list is cached and followed
     * by the pay dialog; an empty reply leaves the cache empty and opens no dialog.
     */
    private void taskPayWay(String price, String orderNo) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        headers.put("X-Service-Method", "queryJbfChannelList");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        body.add(AccountSharpref.getInstance().getAccount());

        NetManager.postList(baseActivity, headers, body, PayWayVo.class, new BaseObserver<ArrayList<PayWayVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<PayWayVo> arrayList) {
                if (arrayList != null && !arrayList.isEmpty()) {
                    payWayList = arrayList;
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

    /**
     * Builds a new bottom dialog on every call and shows the given price. It reveals the layAlipay
     * and layWxpay rows for matching channel types in the cached list. Confirm requires a chosen
     * channel, then dismisses the dialog and calls payOrder for the given order.
     */
    void initDialog(String price, String orderNo) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_dialog_choose_pay, null);
        BottomDialog dialog = new BottomDialog(baseActivity, view);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        RadioButton rbAlipay = view.findViewById(R.id.rbAlipay);
        RelativeLayout layAlipay = view.findViewById(R.id.layAlipay);
        RadioButton rbWxpay = view.findViewById(R.id.rbWxpay);
        RelativeLayout layWxpay = view.findViewById(R.id.layWxpay);
        RadioButton rbUnionpay = view.findViewById(R.id.rbUnionpay);
        RelativeLayout layUnionpay = view.findViewById(R.id.layUnionpay);
        MutilRadioGroup rg = view.findViewById(R.id.rg);
        TextView tvOk = view.findViewById(R.id.tvOk);

        tvPrice.setText("￥" + NumUtil.formatMoney(price));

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
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    dialog.dismiss();
                    taskPayOrder(orderNo, curPayType, price);
                }
            }
        });

        // Reset so a choice from an earlier dialog is not reused. The user must pick again before
        // validate() passes.
        curPayType = null; //默认不选
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // rbAlipay maps to "02" and rbWxpay to "03". rbUnionpay leaves curPayType as it
                // was.
                if (checkedId == R.id.rbAlipay) //支付宝
                    curPayType = "02";
                else if (checkedId == R.id.rbWxpay) //微信支付
                    curPayType = "03";
                else if (checkedId == R.id.rbUnionpay) //银联
                {
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks the server to start payment. A non-null reply is the payload handed to PayManager, and
     * orderNo is stored first so the PayManager callbacks can query it.
     */
    private void taskPayOrder(String orderNo, String curPayType, String price) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        headers.put("X-Service-Method", "payOrder");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        body.add(params);

        params.put("orderNo", orderNo);
        params.put("payChannel", curPayType);
        params.put("payAmount", price);
        params.put("goodsCategory", "80"); //商品分类 80处方单

        NetManager.post(baseActivity, headers, body, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String str) {
                if (str != null) {
                    ConfirmMedicalOrderActivity.this.orderNo = orderNo;
                    // Finds the cached entry using indexOf with a PayWayVo built from the chosen
                    // code. An entry whose ifJbf() is true is paid through the "type_hb_pay" route
                    // before the plain code checks are tried.
                    PayWayVo payWayVo = payWayList.get(payWayList.indexOf(new PayWayVo(curPayType)));
                    if (payWayVo != null && payWayVo.ifJbf()) {
                        payManager.pay("type_hb_pay", str);
                    } else if (TextUtils.equals(curPayType, "02")) { //支付宝
                        payManager.pay("type_ali_pay", str);
                    } else if (TextUtils.equals(curPayType, "03")) { //微信支付
                        payManager.pay("type_weixin_pay", str);
                    }
                } else {
                    // A null payload skips the pay SDK and asks the server for the order status
                    // instead.
                    taskQueryPay(orderNo, false);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Error "1001" queries the order status. "1002" shows the server message as a
                // plain toast. Any other code goes to showErrorToast.
                if (TextUtils.equals("1001", code)) {
                    taskQueryPay(orderNo, false);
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
     * Asks the server for an order's payment status. Success opens the success screen and closes
     * this one. Results "6", "0" or "5" reopen payment only when init is true, which happens only
     * on the submit path for an existing unpaid order. Any other result does nothing.
     */
    private void taskQueryPay(String orderNo, boolean init) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        headers.put("X-Service-Method", "notifyPayResult");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> body = new ArrayList<>();
        body.add(orderNo);

        NetManager.post(baseActivity, headers, body, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String result) {
                if (PayNetTypeDic.isSuccess(result)) {
                    RecipePaySuccessActivity.actStart(baseActivity);
                    ConfirmMedicalOrderActivity.this.finish();
                } else if (TextUtils.equals(result, "6") || TextUtils.equals(result, "0") || TextUtils.equals(result, "5")) {
                    if (init) {
                        if (payWayList.isEmpty()) {
                            // Uses the current total, not an amount from the existing order, as
                            // the price shown and paid.
                            taskPayWay(ConfirmMedicalOrderActivity.this.getTotalPrice(), orderNo);
                        } else {
                            initDialog(getTotalPrice(), orderNo);
                        }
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
     * Blocks the pay request until a channel code is chosen.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(curPayType)) {
            ToastUtil.toast("请先选择支付方式");
            return false;
        }
        return true;
    }
}
