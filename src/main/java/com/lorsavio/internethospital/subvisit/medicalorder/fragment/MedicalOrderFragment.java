/*
 * Shows a paged list of medicine orders filtered by one status code, and lets the user act on each
 * order from its row. The status code arrives through newInstance's arguments. taskGetData posts
 * it with the current page to the order service and then either replaces or extends the adapter's
 * rows. Every row button routes through one onItemViewClick handler, which opens a confirm dialog,
 * the cancel-reason picker, the barcode dialog or the payment flow. Payment runs taskPayWay (whose
 * channel list is cached in payWayList), then initDialog, taskPayOrder, the PayManager call and
 * finally taskQueryPay, which posts the OrderListReflushEvent that the event method listens for.
 */
package com.lorsavio.internethospital.subvisit.medicalorder.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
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
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.fragment.BaseListFragment;
import com.lorsavio.commonlib.zxing.BarcodeCreater;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.DensityUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.hospitalpatient.corelib.utils.PickUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.view.MutilRadioGroup;
import com.lorsavio.hospitalpatient.corelib.view.dialog.BottomDialog;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.hospitalpatient.paylib.PayManager;
import com.lorsavio.hospitalpatient.paylib.PayResult;
import com.lorsavio.hospitalpatient.paylib.PayResultListener;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.EvalSubmitVo;
import com.lorsavio.internethospital.subvisit.bean.MedicalOrderVo;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo2;
import com.lorsavio.internethospital.subvisit.bean.pay.PayWayVo;
import com.lorsavio.internethospital.subvisit.eval.EvalActivity;
import com.lorsavio.internethospital.subvisit.eval.EvaledActivity;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushEvent;
import com.lorsavio.internethospital.subvisit.logistics.LogisticsListActivity;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderDetailActivity;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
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

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses the inherited paging and view state pageNo, pageSize, FIRST_PAGE, refreshLayout, mainView,
 * baseActivity and isVisibleToUser. Each instance lists one status, fixed in onCreate.
 */
public class MedicalOrderFragment extends BaseListFragment {
    /**
     * newInstance takes one of these status codes, and taskGetData sends it unchanged as
     * orderStatus. onBindViewHolder switches on the same literal codes, plus "03", which has no
     * constant here.
     */
    public static final String TYPE_ALL = "";
    public static final String TYPE_WAIT_PAY = "11";
    public static final String TYPE_PAYED = "21";
    public static final String TYPE_WAIT_RECEIVE = "22";
    public static final String TYPE_WAIT_TAKE = "23";
    /**
     * This is the only type for which taskGetData adds the extra commentStatus parameter.
     */
    public static final String TYPE_EVAL = "05";
    private static final String ARG_TYPE = "type";
    /**
     * curType is read once in onCreate. curPayType holds the channel picked in the pay dialog:
     * initDialog clears it, the radio group sets it, and validate checks it before taskPayOrder
     * uses it.
     */
    String curType, curPayType;

    /**
     * A one-slot array, so that the barcode Observable and the dialog's dismiss listener can both
     * reach and replace the same bitmap reference. It holds only the most recent barcode.
     */
    Bitmap[] bitmap = new Bitmap[1];//缓存条形码图片，用于释放内存

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, curType stays null and is posted as a null orderStatus.
        if (getArguments() != null) {
            curType = getArguments().getString(ARG_TYPE);
        }
    }

    //传递订单状态类型
    public static MedicalOrderFragment newInstance(String type) {
        // The type goes into the fragment arguments, not a field, so it is restored when the
        // framework re-creates the fragment and onCreate reads it back.
        MedicalOrderFragment fragment = new MedicalOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inter_hos_sub_visit_fragment_base_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mainView is assigned before initLayout runs. The cancel-reason picker later looks up
        // layDecor through it.
        super.onViewCreated(view, savedInstanceState);
        mainView = view;
        initLayout();
        // loadLay must be found here, because initRecyclerView in onActivityCreated configures it
        // and sets the adapter on it.
        loadLay = view.findViewById(R.id.loadLay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initRecyclerView has to come first: it creates the adapter, and startHint then calls
        // adapter.isEmpty(), which would throw on a null adapter.
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        startHint();
    }

    @Override
    protected void startHint() {
        // Fetches only while no rows are shown, so calling startHint again after data has arrived
        // does not refetch or reset the page.
        if (adapter.isEmpty()) {
            taskGetData();
        }
    }

    /**
     * Builds the gateway headers (service id, method "listPage", stored token) and a body holding
     * one map of filters and paging. The success handler reads pageNo when the reply arrives to
     * choose between replace and append.
     */
    private void taskGetData() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE);
        header.put("X-Service-Method", "listPage");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderStatus", curType);
        // Example: with curType "05", the map becomes orderStatus "05", commentStatus "0", pageNo
        // and pageSize. Any other type sends only the three common keys.
        if (TextUtils.equals(curType, TYPE_EVAL)) {//已完成状态额外传一个标志，用来区分是否已评价
            params.put("commentStatus", "0");//未评价查询
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        paramList.add(params);
        NetManager.postList(baseActivity, header, paramList, MedicalOrderVo.class, new BaseObserver<ArrayList<MedicalOrderVo>>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                // Uses the page-level loading view. The order actions below use a loading dialog
                // instead, so the list stays on screen.
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<MedicalOrderVo> medicalOrderVos) {
                // An empty or null first page switches to the empty view; a later one only ends
                // loading more, with no more data, and the loaded orders stay.
                if (medicalOrderVos != null && !medicalOrderVos.isEmpty()) {
                    restoreView();
                    // The first page replaces the rows, so a refresh drops any stale orders. Later
                    // pages append. Example: 10 orders on the first page, then 10 more, gives 20
                    // rows.
                    if (pageNo == FIRST_PAGE) {
                        adapter.setData(medicalOrderVos);
                    } else {
                        adapter.addData(medicalOrderVos);
                    }
                } else if (pageNo > FIRST_PAGE) {//没有更多了
                    restoreView();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {//没有数据了
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // A failure on any page, including a load-more page, switches to the base class's
                // error view.
                showErrorView(code, msg);
            }

            // Nothing to do here: restoreView, showEmptyView and showErrorView in the other
            // callbacks already leave the loading state.
            @Override
            protected void onHandleComplete() {

            }
        });
    }

    @Override
    protected void onLoadMoreView() {
        // Load-more reuses the same request. It does not reset pageNo here; only onRefreshView
        // does that.
        taskGetData();
    }

    @Override
    protected void onRefreshView() {
        // Hidden tabs ignore refresh requests, including those from the event method and those
        // after delete, cancel or confirm succeed. They keep their current rows.
        if (!isVisibleToUser) {
            return;
        }
        // Resetting to the first page makes the success handler call setData, replacing the list
        // instead of appending to it.
        pageNo = FIRST_PAGE;
        taskGetData();
    }

    /**
     * loadLay is the RecyclerView for the orders. adapter is created in initRecyclerView and is
     * null before it runs.
     */
    RecyclerView loadLay;
    MyAdapter adapter;

    private void initRecyclerView() {
        RecyclerViewUtil.initLinearV(getActivity(), loadLay, R.color.core_bg, R.dimen.dp_8);
        // The single row type for this list. View references found in onCreateViewHolder are kept
        // as fields of the delegate and filled in onBindViewHolder.
        ItemViewDelegate<MedicalOrderVo> adapterDelegate = new ItemViewDelegate<MedicalOrderVo>() {

            TextView tvName, tvState;
            LinearLayout layMedicine;
            TextView tvInfo;
            View vLine;
            TextView tvCancel, tvPay, tvDel;
            TextView tvEvaluate;
            TextView tvCheckEval;//查看评价
            TextView tvCheckLogistic;
            TextView tvConfirmGoods;
            LinearLayout layBottom;
            //电子发药凭证
            TextView tvCertificate;

            // root is a field inherited from ItemViewDelegate. Inflating with the parent but
            // attachToRoot false keeps the item layout's own layout params.
            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_medical_order, parent, false);
                tvName = root.findViewById(R.id.tvName);
                tvState = root.findViewById(R.id.tvState);
                layMedicine = root.findViewById(R.id.layMedicine);
                tvInfo = root.findViewById(R.id.tvInfo);
                vLine = root.findViewById(R.id.vLine);
                tvCancel = root.findViewById(R.id.tvCancel);
                tvPay = root.findViewById(R.id.tvPay);
                tvDel = root.findViewById(R.id.tvDel);
                tvCheckLogistic = root.findViewById(R.id.tvCheckLogistic);
                tvEvaluate = root.findViewById(R.id.tvEvaluate);
                tvCheckEval = root.findViewById(R.id.tvCheckEval);
                tvConfirmGoods = root.findViewById(R.id.tvConfirmGoods);
                layBottom = root.findViewById(R.id.layBottom);
                tvCertificate = root.findViewById(R.id.tvCertificate);
            }

            // Fills one order row. Every status-dependent view is set explicitly, because the row
            // views are reused for other orders.
            @Override
            public void onBindViewHolder(final ArrayList<MedicalOrderVo> datas, final int position) {
                final MedicalOrderVo vo = datas.get(position);
                // Clears the previous order's medicines before adding this order's, so a reused
                // row does not pile up items.
                layMedicine.removeAllViews();
                // A null drugList leaves the medicine area empty.
                if (vo.drugList != null) {
                    for (MedicineVo2 medicip : vo.drugList) {
                        // Each drug gets its own sub-row showing giveName() and its quantity
                        // prefixed with "x". For example, a quantity of 2 shows as "x2".
                        View medicineItem = LayoutInflater.from(MedicalOrderFragment.this.getContext()).inflate(R.layout.inter_hos_sub_visit_item_medical_order_medicine, layMedicine, false);
                        ((TextView)medicineItem.findViewById(R.id.tvName)).setText(medicip.giveName());
                        ((TextView)medicineItem.findViewById(R.id.tvInfo)).setText("x"+medicip.quantity);
                        layMedicine.addView(medicineItem);
                    }
                }
                // A null createDt leaves only the label. Otherwise the date is formatted as
                // year-month-day hour:minute.
                tvName.setText("订单时间："+(vo.createDt==null?"":DateUtil.getDateTime("yyyy-MM-dd HH:mm",vo.createDt)));
                tvState.setText(StringUtil.notNull(vo.orderStatusText));
                // The evaluate and view-evaluation buttons depend only on the order's own checks,
                // not on the status switch below, so they can appear with any status.
                tvEvaluate.setVisibility(vo.ifEval() ? View.VISIBLE : View.GONE);
                tvCheckEval.setVisibility(vo.ifEvaled() ? View.VISIBLE : View.GONE);
                // Each case sets the state color and all six action buttons. A null status, or one
                // not listed, changes neither the color nor those six buttons.
                if (vo.orderStatus != null) {
                    switch (vo.orderStatus) {
                        case "11"://待付款
                            tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_orange));
                            tvCancel.setVisibility(View.VISIBLE);
                            tvPay.setVisibility(View.VISIBLE);
                            tvDel.setVisibility(View.GONE);
                            tvCheckLogistic.setVisibility(View.GONE);
                            tvConfirmGoods.setVisibility(View.GONE);
                            tvCertificate.setVisibility(View.GONE);
                            break;
                        case "21"://已付款
                            tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                            tvCancel.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            tvDel.setVisibility(View.GONE);
                            tvCheckLogistic.setVisibility(View.GONE);
                            tvConfirmGoods.setVisibility(View.GONE);
                            tvCertificate.setVisibility(View.GONE);
                            break;
                        case "22"://待收货
                            tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                            tvCancel.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            tvDel.setVisibility(View.GONE);
                            tvCheckLogistic.setVisibility(View.VISIBLE);
                            tvConfirmGoods.setVisibility(View.VISIBLE);
                            tvCertificate.setVisibility(View.GONE);
                            break;
                        case "23"://待取药
                            tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                            tvCancel.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            tvDel.setVisibility(View.GONE);
                            tvCheckLogistic.setVisibility(View.GONE);
                            tvConfirmGoods.setVisibility(View.GONE);
                            tvCertificate.setVisibility(View.VISIBLE);
                            break;
                        case "03"://可删除
                            tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_text_sub));
                            tvCancel.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            tvDel.setVisibility(View.VISIBLE);
                            tvCheckLogistic.setVisibility(View.GONE);
                            tvConfirmGoods.setVisibility(View.GONE);
                            tvCertificate.setVisibility(View.GONE);
                            break;
                        case "05"://已完成
                            tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                            tvCancel.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            tvDel.setVisibility(View.GONE);
                            tvCheckLogistic.setVisibility(View.GONE);
                            tvConfirmGoods.setVisibility(View.GONE);
                            tvCertificate.setVisibility(View.GONE);
                            break;
                    }
                }
                // Shows the bottom bar and its divider only if at least one direct child of
                // layBottom is visible. The loop stops at the first visible one. Example: status
                // "21" with both evaluation checks false hides every button, so the bar and the
                // line are hidden too.
                boolean isShowBottom = false;
                for (int tempi = 0; tempi < layBottom.getChildCount(); tempi++) {
                    if (layBottom.getChildAt(tempi).getVisibility() == View.VISIBLE) {
                        isShowBottom = true;
                        break;
                    }
                }
                layBottom.setVisibility(isShowBottom ? View.VISIBLE : View.GONE);
                vLine.setVisibility(isShowBottom ? View.VISIBLE : View.GONE);
                // Example: giveCount() of 3 gives "共3件药品   需付款:￥" followed by payAmount as
                // formatted by NumUtil.formatMoney.
                tvInfo.setText("共" + vo.giveCount() + "件药品   需付款:￥" + NumUtil.formatMoney(vo.payAmount));
                //去支付
                EffectUtil.addClickEffect(tvPay);
                // Each button below forwards the clicked view, the list and this position to the
                // same onItemViewClick. There the view's id picks the action. The listeners are
                // set again on every bind so they capture this row's position.
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });
                //取消订单
                EffectUtil.addClickEffect(tvCancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });
                //删除订单
                EffectUtil.addClickEffect(tvDel);
                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                //物流
                EffectUtil.addClickEffect(tvCheckLogistic);
                tvCheckLogistic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                //发表评价
                EffectUtil.addClickEffect(tvEvaluate);
                tvEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                //查看评价
                EffectUtil.addClickEffect(tvCheckEval);
                tvCheckEval.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                //确认收货
                EffectUtil.addClickEffect(tvConfirmGoods);
                tvConfirmGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                //电子发药凭证
                EffectUtil.addClickEffect(tvCertificate);
                tvCertificate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

            }

            @Override
            public boolean isForViewType(ArrayList<MedicalOrderVo> items, int position) {
                // Always true, so every position uses this single delegate.
                return true;
            }
        };
        // A click on the row itself opens the order's detail screen by orderNo. Clicks on the
        // action buttons arrive in onItemViewClick instead.
        adapterDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<MedicalOrderVo>() {
            @Override
            public void onItemClick(ArrayList<MedicalOrderVo> datas, int position) {
                MedicalOrderDetailActivity.actStart(baseActivity, datas.get(position).orderNo);
            }

            // The order is taken into a final local, so the dialog and picker callbacks below act
            // on the order that was tapped.
            @Override
            public void onItemViewClick(View view, final ArrayList<MedicalOrderVo> datas, final int position) {
                final MedicalOrderVo itemVo = datas.get(position);
                int vId = view.getId();

                // Deletion runs only when the user confirms. The dialog is shown through the
                // activity's framework FragmentManager, tagged with the activity's local class
                // name.
                if (vId == R.id.tvDel) {
                    CoreConfirmDialog durgDialog = CoreConfirmDialog.newInstance("提示", "确认删除订单？", getString(R.string.core_ok), getString(R.string.core_cancel));
                    durgDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean isOk, String result) {
                            if (isOk) {
                                taskDelOrder(itemVo);
                            }
                        }
                    });
                    durgDialog.show(getActivity().getFragmentManager(), getActivity().getLocalClassName());
                } else if (vId == R.id.tvPay) {//点击支付
                    // The channel list is fetched once. When it is empty, taskPayWay loads it and
                    // opens the dialog on success; otherwise the dialog opens at once. The amount
                    // passed is totalAmount run through numberFormat with 2 and false, not the
                    // payAmount shown in the row.
                    if (payWayList.isEmpty()) {
                        taskPayWay(StringUtil.numberFormat(itemVo.totalAmount, 2, false), itemVo.orderNo);
                    } else {
                        initDialog(StringUtil.numberFormat(itemVo.totalAmount, 2, false), itemVo.orderNo);
                    }
                } else if (vId == R.id.tvEvaluate) {
                    // Wraps the order in an EvalSubmitVo and opens the evaluation screen with it.
                    EvalSubmitVo evalVo = new EvalSubmitVo(itemVo);
                    EvalActivity.actStart(baseActivity, evalVo);
                } else if (vId == R.id.tvCheckLogistic) {
                    //物流详情
                    LogisticsListActivity.actStart(baseActivity, itemVo.orderNo);
                } else if (vId == R.id.tvCancel) {
                    // The array is final so the picker callback can map the chosen index back to
                    // its text. Example: options1 of 3 sends "其他原因" as the cancel reason.
                    final String[] reasons = new String[]{"误购", "价格太贵", "需要修改配送地址", "其他原因"};
                    // The picker is attached to the layDecor view inside mainView.
                    PickUtil.showPickList(baseActivity, (ViewGroup) mainView.findViewById(R.id.layDecor), Arrays.asList(reasons), new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            taskCancelOrder(itemVo, reasons[options1]);
                        }
                    }, "取消原因");
                } else if (vId == R.id.tvConfirmGoods) {
                    // Here the OK button reads "已收到货". Only that choice calls taskConfirm; the
                    // other button just closes the dialog.
                    CoreConfirmDialog durgDialog = CoreConfirmDialog.newInstance("提示", "请收到货后，再确认收货!否则您可能钱货两空哦", "已收到货", "未收到货");
                    durgDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean isOk, String result) {
                            if (isOk) {
                                taskConfirm(itemVo);
                            }
                        }
                    });
                    durgDialog.show(getActivity().getFragmentManager(), getActivity().getLocalClassName());
                } else if (vId == R.id.tvCheckEval) {
                    //查看评价
                    EvaledActivity.actStart(baseActivity, itemVo.orderNo);
                } else if (vId == R.id.tvCertificate) {
                    //电子发药凭证
                    showCodeDialog(itemVo.orderBarCode);
                }
            }

            @Override
            public boolean onItemLongClick(ArrayList<MedicalOrderVo> datas, int position) {
                return false;
            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<MedicalOrderVo> datas, int position) {
                return false;
            }
        });
        // The host activity must be an RxAppCompatActivity, or this cast throws. The varargs
        // constructor wraps the one delegate.
        adapter = new MyAdapter((RxAppCompatActivity) getActivity(), adapterDelegate);
        loadLay.setAdapter(adapter);
    }

    /**
     * 显示电子发药凭证对话框
     */
    private void showCodeDialog(final String barCode) {
        // Shows the dialog first and builds the barcode in the background. The image view stays
        // empty until onNext sets the bitmap.
        final Dialog dialogx = new Dialog(baseActivity, R.style.hospat_core_dialog_theme);
        View layDialogItem = getLayoutInflater().inflate(R.layout.inter_hos_sub_visit_dialog_take_barcode, null);
        TextView tvBarCode = layDialogItem.findViewById(R.id.tvBarCode);
        TextView tvClose = layDialogItem.findViewById(R.id.tvClose);
        final ImageView ivBarCode = layDialogItem.findViewById(R.id.ivBarCode);
        tvBarCode.setText(barCode);
        EffectUtil.addClickEffect(tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogx.dismiss();
            }
        });
        // Integer math gives 80 percent of the screen width. Example: 1080 * 80 / 100 = 864
        // pixels.
        int dialogWith = ScreenUtil.getWidthPixels() * 80 / 100;
        dialogx.setContentView(layDialogItem, new ViewGroup.LayoutParams(dialogWith, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogx.setCancelable(true);
        dialogx.setCanceledOnTouchOutside(true);
        // Dismissing the dialog, whether by tapping outside or by tvClose, recycles the barcode
        // kept in bitmap[0]. The null check covers a dismiss before any barcode was produced.
        dialogx.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {//消失销毁释放内存
                if (bitmap != null && bitmap.length > 0 && bitmap[0] != null) {
                    bitmap[0].recycle();
                }
            }
        });
        dialogx.show();

        //异步生成条形码图片
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                int dialogW=ScreenUtil.getWidthPixels() * 80 / 100;
                int w = dialogW- DensityUtil.dip2px(70);
                int h = DensityUtil.dip2px(90);
                bitmap[0] = BarcodeCreater.createBarcode(barCode, w, h, false);
                e.onNext(bitmap[0]);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(final Disposable disposable) {
                        //通过观察者可以获取到rxjava包裹的disposable实例
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // This parameter shadows the field. It is the same object that subscribe
                        // stored in bitmap[0].
                        ivBarCode.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown while creating the barcode ends up here. The image
                        // stays empty.
                        ToastUtil.toast("条形码生成失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Confirms receipt through CAS_IH_RECIPE_SERVICE, a different service id from the other order
     * calls. The body is one map holding orderNo.
     */
    private void taskConfirm(MedicalOrderVo vo) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        header.put("X-Service-Method", "confirmReceipt");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderNo", vo.orderNo);
        paramList.add(params);
        NetManager.post(baseActivity, header, paramList, NullResponse.class, new BaseObserver<NullResponse>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse data) {
                ToastUtil.toast("确认收货成功");
                // Reloads from the first page so the order's new status is shown. A hidden tab
                // skips this.
                onRefreshView();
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

    //删除订单
    private void taskDelOrder(MedicalOrderVo vo) {
        // The body here is the bare orderNo string, unlike taskConfirm, which wraps it in a map.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE);
        header.put("X-Service-Method", "removeRecipeOrder");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(vo.orderNo);
        NetManager.post(baseActivity, header, paramList, NullResponse.class, new BaseObserver<NullResponse>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse data) {
                ToastUtil.toast("删除成功");
                // Reloads from the first page, so the deleted order drops out of the list.
                onRefreshView();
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

    //取消订单
    private void taskCancelOrder(MedicalOrderVo vo, String cancelCont) {
        // Parameters are positional: orderNo first, then the reason text chosen in the picker.
        // Swapping them changes the request.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_ORDER_SERVICE);
        header.put("X-Service-Method", "cancelRecipeOrder");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(vo.orderNo);
        paramList.add(cancelCont);
        NetManager.post(baseActivity, header, paramList, NullResponse.class, new BaseObserver<NullResponse>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse data) {
                ToastUtil.toast("取消成功");
                // Reloads from the first page, so the order shows its new status or leaves this
                // filtered list.
                onRefreshView();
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
     * The cached pay channels, shared by initDialog (which rows to show) and taskPayOrder (the
     * entry lookup). It is replaced only when a fetch returns a non-empty list, and nothing here
     * clears it.
     */
    ArrayList<PayWayVo> payWayList = new ArrayList<>();

    /**
     * Fetches the channels available to the stored account. A null or empty reply opens no dialog
     * and leaves the cache empty, so the next pay tap fetches again.
     */
    private void taskPayWay(final String price, final String orderNo) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "queryJbfChannelList");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(AccountSharpref.getInstance().getAccount());
        NetManager.postList(baseActivity, header, paramList, PayWayVo.class, new BaseObserver<ArrayList<PayWayVo>>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<PayWayVo> payWayVos) {

                if (payWayVos != null && !payWayVos.isEmpty()) {
                    payWayList = payWayVos;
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
     * Builds a bottom sheet showing the price and the channel choices, then starts payment when OK
     * passes validation. price and orderNo are captured for the OK handler.
     */
    void initDialog(final String price, final String orderNo) {
        View layDialogItem = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_dialog_choose_pay, null);
        final BottomDialog dialog = new BottomDialog(baseActivity, layDialogItem);
        ImageView ivClose = layDialogItem.findViewById(R.id.ivClose);
        TextView tvPrice = layDialogItem.findViewById(R.id.tvPrice);
        RadioButton rbAlipay = layDialogItem.findViewById(R.id.rbAlipay);
        RelativeLayout layAlipay = layDialogItem.findViewById(R.id.layAlipay);
        RadioButton rbWxpay = layDialogItem.findViewById(R.id.rbWxpay);
        RelativeLayout layWxpay = layDialogItem.findViewById(R.id.layWxpay);
        RadioButton rbUnionpay = layDialogItem.findViewById(R.id.rbUnionpay);
        RelativeLayout layUnionpay = layDialogItem.findViewById(R.id.layUnionpay);
        MutilRadioGroup rg = layDialogItem.findViewById(R.id.rg);
        TextView tvOk = layDialogItem.findViewById(R.id.tvOk);
        // Clearing the choice each time the dialog opens keeps a pick from an earlier dialog from
        // carrying over, so validate demands a fresh selection.
        curPayType = null;
        tvPrice.setText("￥" + NumUtil.formatMoney(price));
        // For each cached entry, an Ali or WeChat match makes that row visible. The union row's
        // visibility is left as the layout sets it.
        if (payWayList != null) {
            for (PayWayVo vo : payWayList) {
                if (PayNetTypeDic.isAli(vo.payType)) {
                    layAlipay.setVisibility(View.VISIBLE);
                } else if (PayNetTypeDic.isWeChat(vo.payType)) {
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
                // An invalid choice keeps the dialog open and shows a toast. A valid one closes
                // the dialog before the pay request starts.
                if (validate()) {
                    dialog.dismiss();
                    taskPayOrder(orderNo, curPayType, price);
                }
            }
        });
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // curPayType is reset when the dialog opens; picking UnionPay leaves it unset.
                if (checkedId == R.id.rbAlipay) {
                    // taskPayOrder compares this same code to pick the "type_ali_pay" route.
                    curPayType = "02";
                } else if (checkedId == R.id.rbWxpay) {
                    // taskPayOrder compares this same code to pick the "type_weixin_pay" route.
                    curPayType = "03";
                } else if (checkedId == R.id.rbUnionpay) {
                    //银联支付不设置支付方式
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the order service to start payment. The reply string is the payment data handed to
     * PayManager.
     */
    private void taskPayOrder(final String orderNo, final String payType, final String price) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "payOrder");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderNo", orderNo);
        params.put("payChannel", payType);
        params.put("payAmount", price);
        // A fixed category code sent with every payment from this list.
        params.put("goodsCategory", "70");//商品类别
        paramList.add(params);
        NetManager.post(baseActivity, header, paramList, String.class, new BaseObserver<String>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Error codes decide the follow-up: "1001" goes straight to taskQueryPay instead
                // of failing, "1002" shows the server's message as it is, and any other code gets
                // the generic error toast.
                if (TextUtils.equals("1001", code)) {//已支付，查询支付结果
                    taskQueryPay(orderNo);
                } else if (TextUtils.equals("1002", code)) {//显示后台返回的描述给用户
                    ToastUtil.toast(msg);
                } else {
                    showErrorToast(code, msg);
                }
            }

            @Override
            protected void onHandleSuccess(String data) {
                // A null reply skips the payment SDK and asks for the result directly.
                if (data != null) {
                    // Success and unknown outcomes both go to taskQueryPay to settle the order.
                    // Start, cancel and error do nothing here, so the list is not refreshed after
                    // them.
                    PayManager payManager = new PayManager(baseActivity, new PayResultListener() {
                        @Override
                        public void start(String productName, String orderNo, String orderAccount) {

                        }

                        @Override
                        public void success(String resultInfo, PayResult result) {
                            taskQueryPay(orderNo);
                        }

                        @Override
                        public void cancel(String resultInfo, PayResult result) {

                        }

                        @Override
                        public void error(String resultInfo, PayResult result) {

                        }

                        @Override
                        public void unknow(String resultInfo, PayResult result) {
                            taskQueryPay(orderNo);
                        }
                    });
                    // Looks up the cached entry using PayWayVo equality against a probe built from
                    // payType.
                    int curPayIndex = payWayList.indexOf(new PayWayVo(payType));
                    PayWayVo vo = payWayList.get(curPayIndex);
                    // A channel for which ifJbf() is true takes precedence and uses "type_hb_pay".
                    // Otherwise payType picks the route. Example: payType "03" with ifJbf() false
                    // calls pay("type_weixin_pay", data). Any other payType starts nothing.
                    if (vo != null && vo.ifJbf()) {
                        payManager.pay("type_hb_pay", data);
                    } else if (TextUtils.equals(payType, "02")) {
                        payManager.pay("type_ali_pay", data);
                    } else if (TextUtils.equals(payType, "03")) {
                        payManager.pay("type_weixin_pay", data);
                    }
                } else {//无支付数据时直接查询支付结果
                    taskQueryPay(orderNo);
                }
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    //接口 通知支付结果
    private void taskQueryPay(String orderNo) {
        // Reports the payment result for orderNo. The reply's content is not used; only success or
        // failure matters.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_ORDER_SERVICE);
        header.put("X-Service-Method", "notifyPayResult");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(orderNo);
        NetManager.post(baseActivity, header, paramList, String.class, new BaseObserver<String>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String data) {
                // Posts the event that the event method below listens for, then opens
                // MedicalOrderTabActivity with 0.
                EventBus.getDefault().post(new OrderListReflushEvent());
                MedicalOrderTabActivity.actStart(baseActivity, 0);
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

    private boolean validate() {
        // Both null and "" fail. Any non-empty code passes, without checking it against
        // payWayList.
        if (TextUtils.isEmpty(curPayType)) {
            ToastUtil.toast("请先选择支付方式");
            return false;
        }
        return true;
    }

    //事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(OrderListReflushEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN. It reloads through
        // onRefreshView, so a hidden tab ignores it.
        onRefreshView();
    }

    /**
     * A static adapter with no reference to the fragment. All three constructors pass straight to
     * CoreListAdapter; initRecyclerView uses the varargs one.
     */
    static class MyAdapter extends CoreListAdapter<MedicalOrderVo> {

        public MyAdapter(RxAppCompatActivity activity, ArrayList<ItemViewDelegate<MedicalOrderVo>> adapterDelegate) {
            super(activity, adapterDelegate);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegate<MedicalOrderVo>... adapterDelegate) {
            super(activity, adapterDelegate);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegateManager<MedicalOrderVo> manager) {
            super(activity, manager);
        }
    }
}
