/*
 * Shows one tab of visit orders as a paged list, filtered by the tab type given to newInstance.
 * The lifecycle callbacks build the list in a fixed order: onViewCreated finds the RecyclerView,
 * then onActivityCreated attaches an adapter with a single row delegate and fetches the first page
 * if the adapter is still empty. Each page comes from the revisit service with the tab's status
 * filter. The row delegate picks the action buttons each row shows from its orderStatus,
 * commentStatus and recipe and drug-order flags, and sends every tap to one listener, which opens
 * a screen or runs a cancel, delete or detail request. Cancel and delete success posts an EventBus
 * event that the subscriber methods turn into a reload from page one.
 */
package com.lorsavio.internethospital.subvisit.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.fragment.BaseListFragment;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.subvisit.PayWayActivity;
import com.lorsavio.internethospital.subvisit.bean.EvalSubmitVo;
import com.lorsavio.internethospital.subvisit.bean.VisitOrderVo;
import com.lorsavio.internethospital.subvisit.eval.EvalActivity;
import com.lorsavio.internethospital.subvisit.eval.EvaledActivity;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushEvent;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushWaitPayEvent;
import com.lorsavio.internethospital.subvisit.event.SubvisitPaySuccess;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitWaitPayActivity;
import com.lorsavio.internethospital.subvisit.recipe.RecipeListActivity;
import com.lorsavio.internethospital.subvisit.util.OrderUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubVisitOrderFragment extends BaseListFragment {
    /**
     * Bundle key shared by newInstance, which writes the tab type, and onCreate, which reads it
     * back into curType.
     */
    private static final String ARG_TYPE = "type";
    //全部
    public static final int TYPE_ALL = 1;
    //待支付
    public static final int TYPE_WAIT_PAY = 2;
    //待接诊
    public static final int TYPE_WAIT_RECEPT = 3;
    //进行中
    public static final int TYPE_ING = 4;
    //待评价
    public static final int TYPE_WAIT_EVALUATE = 5;

    /**
     * Created in initRecyclerView, so it is null until onActivityCreated has run; startHint reads
     * it and must not run before then.
     */
    LoadLayAdapter adapter;
    /**
     * One of the TYPE_ constants, chosen per fragment instance. It picks the status filter in
     * taskGetData, what a row tap does, and whether the wait-pay refresh event applies.
     */
    int curType;
    /**
     * Looked up in onViewCreated and configured in initRecyclerView, which depends on that lookup
     * having run first.
     */
    RecyclerView loadLay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments curType stays 0, which matches no TYPE_ constant, so taskGetData sends
        // no status filter and the tab behaves like TYPE_ALL.
        if (getArguments() != null) {
            curType = getArguments().getInt(ARG_TYPE);
        }
    }

    /**
     * Preferred way to create a tab: the type travels in the arguments Bundle, so the framework
     * restores it when it recreates the fragment, and onCreate reads it back.
     */
    public static SubVisitOrderFragment newInstance(int param1) {
        SubVisitOrderFragment fragment = new SubVisitOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a view with id loadLay; onViewCreated looks it up there.
        View root = inflater.inflate(R.layout.inter_hos_sub_visit_fragment_base_list, null);
        return root;
    }

    @Override
    public void onViewCreated(View mainView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        // Stores the root on the base class's mainView before initLayout runs, so the base class
        // can reach the inflated views.
        this.mainView = mainView;
        initLayout();
        loadLay = mainView.findViewById(R.id.loadLay);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Android calls this after onViewCreated, so loadLay is already set when initRecyclerView
        // configures it.
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        // Runs after initRecyclerView because startHint calls adapter.isEmpty().
        startHint();
    }

    @Override
    protected void startHint() {
        // Fetches only when no rows are loaded yet, so calling this again on a filled list keeps
        // the rows and sends no request.
        if (adapter.isEmpty()) {
            taskGetData();
        }
    }

    /**
     * Requests the page numbered by the base class's pageNo. A successful first page replaces the
     * adapter's rows and any later page is appended, so pageNo must be set before the call.
     */
    private void taskGetData() {
        ArrayMap<String, String> sevsHeaders = new ArrayMap<>();
        // The service id, method name and the stored login token go in headers, and the query
        // itself goes in the body.
        sevsHeaders.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        sevsHeaders.put("X-Service-Method", "listPage");
        sevsHeaders.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> params = new ArrayList<>();
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Only the four filtered tabs add a filter. TYPE_ALL, and any other value, leaves the
        // status out and asks for every order. For example, curType TYPE_WAIT_EVALUATE sends
        // orderStatus "05" plus commentStatus 0.
        if (curType == TYPE_WAIT_PAY) {
            map.put("orderStatus", "11");
        } else if (curType == TYPE_WAIT_RECEPT) {
            map.put("orderStatus", "01");
        } else if (curType == TYPE_ING) {
            map.put("orderStatus", "02");
        } else if (curType == TYPE_WAIT_EVALUATE) {
            map.put("orderStatus", "05");
            map.put("commentStatus", 0);
        }
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // The whole query is sent as the single element of the params list.
        params.add(map);


        NetManager.postList(baseActivity, sevsHeaders, params, VisitOrderVo.class, new BaseObserver<ArrayList<VisitOrderVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // Shows the base class's loading view in place of the list while the request is
                // pending.
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<VisitOrderVo> datas) {
                // A null or empty first page shows the empty view; a later one only ends loading
                // more, with no more data, and the loaded rows stay.
                if (datas == null || datas.isEmpty()) {
                    if (pageNo > FIRST_PAGE) {
                        restoreView();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        showEmptyView();
                    }
                    return;
                }

                // Brings the list back after the loading view before rows are set, so a non-empty
                // page is visible.
                restoreView();
                if (pageNo == FIRST_PAGE) {
                    adapter.setData(datas);
                } else {
                    adapter.addData(datas);
                }
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                // Errors replace the list with the base class's error view carrying the server
                // code and message.
                showErrorView(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }

    @Override
    protected void onLoadMoreView() {
        // Reuses the same request with the current pageNo; this method does not change pageNo
        // itself.
        taskGetData();
    }

    @Override
    protected void onRefreshView() {
        // Refresh requests for a tab the user is not looking at are dropped, and pageNo keeps its
        // value. This also applies to refreshes triggered by the EventBus subscribers below.
        if (!isVisibleToUser) return;
        pageNo = FIRST_PAGE;
        taskGetData();
    }

    private void initRecyclerView() {
        //初始化列表
        RecyclerViewUtil.initLinearV(getActivity(), loadLay, R.color.core_bg, R.dimen.dp_8);

        // The only delegate given to the adapter. Its view fields belong to the holder created in
        // onCreateViewHolder and are rebound for each row.
        ItemViewDelegate<VisitOrderVo> issueDelegate = new ItemViewDelegate<VisitOrderVo>() {
            TextView tvDate;
            TextView tvState;
            ImageView ivHead;
            TextView tvPerson;
            TextView tvDiagnosis;
            TextView tvMedicine;
            View vLine;
            TextView tvInfo;
            TextView tvPay;
            TextView tvCheckBuy;
            TextView tvCheckMedicine;
            TextView tvEvaluate;
            TextView tvCheckEvaluate;

            LinearLayout layBottom;
            TextView tvCancel;
            TextView tvDelete;
            TextView tvReorder;

            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                // Inflated against the parent with attachToRoot false, so the row keeps its layout
                // params and the RecyclerView attaches it itself.
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_visit_order, parent, false);

                tvDate = root.findViewById(R.id.tvDate);
                tvState = root.findViewById(R.id.tvState);
                ivHead = root.findViewById(R.id.ivHead);
                tvPerson = root.findViewById(R.id.tvPerson);
                tvDiagnosis = root.findViewById(R.id.tvDiagnosis);
                tvMedicine = root.findViewById(R.id.tvMedicine);
                vLine = root.findViewById(R.id.vLine);
                tvInfo = root.findViewById(R.id.tvInfo);
                tvPay = root.findViewById(R.id.tvPay);
                tvCheckBuy = root.findViewById(R.id.tvCheckBuy);
                tvCheckMedicine = root.findViewById(R.id.tvCheckMedicine);
                tvEvaluate = root.findViewById(R.id.tvEvaluate);
                tvCheckEvaluate = root.findViewById(R.id.tvCheckEvaluate);

                layBottom = root.findViewById(R.id.layBottom);
                tvCancel = root.findViewById(R.id.tvCancel);
                tvDelete = root.findViewById(R.id.tvDelete);
                tvReorder = root.findViewById(R.id.tvReorder);
            }

            @Override
            public void onBindViewHolder(ArrayList<VisitOrderVo> datas, int position) {
                // position indexes datas directly; the same list and position are captured by the
                // click listeners set below.
                VisitOrderVo data = datas.get(position);

                tvDate.setText("订单时间：" + data.giveDate());
                // OrderUtil maps the status code and the server text to a pair: first is a color
                // resource id and second is the label shown.
                Pair<Integer, String> orderStatus = OrderUtil.getVisitState(data.orderStatus, data.orderStatusText);
                tvState.setTextColor(ContextCompat.getColor(baseActivity, orderStatus.first));
                tvState.setText(orderStatus.second);

                GlideUtil.loadHeadCircleById(baseActivity, ivHead, data.doctorAvatar, ivHead.getMeasuredWidth(), R.drawable.hospat_b_inquiry_img_head_doctor_male, R.drawable.hospat_b_inquiry_img_head_doctor_male);

                tvPerson.setText(data.giveDocInfo());
                tvDiagnosis.setText("确认诊断：" + StringUtil.notNull(data.diagnoseName));
                tvMedicine.setText("药品需求：" + StringUtil.notNull(data.needDrugNames, "无"));
                // Reset on every bind because holders are reused; the branch below then shows or
                // hides it for this row.
                tvMedicine.setVisibility(View.GONE);

                // The comparison is made on data.orderStatus, not on the label returned by
                // OrderUtil.
                if (TextUtils.equals(data.orderStatus, "01")) {
                    tvMedicine.setVisibility(View.GONE);
                } else {
                    tvMedicine.setVisibility(View.VISIBLE);
                    tvMedicine.setTextColor(baseActivity.getResources().getColor(R.color.hospat_core_theme_color));
                    // Replaces the drug-needs text set above, so that text stays only while the
                    // view is hidden.
                    tvMedicine.setText("预约时间：" + data.getWorkTime());

                }

                //点击事件
                EffectUtil.addClickEffect(tvPay);
                // Every action button gets a fresh listener on each bind that captures this row's
                // datas and position, and forwards the tap to the delegate's onItemViewClick. A
                // reused holder therefore always reports the row it currently shows.
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is attached in initRecyclerView, after the delegate is
                        // built; a tap before then does nothing.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvCheckBuy);
                tvCheckBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvCheckMedicine);
                tvCheckMedicine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvEvaluate);
                tvEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvDelete);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvReorder);
                tvReorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvCancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvCheckEvaluate);
                tvCheckEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(view, datas, position);
                        }
                    }
                });

                //布局按钮显示
                boolean isHaveBtn = false;

                // 取消
                if (TextUtils.equals(data.orderStatus, "11") ||
                        TextUtils.equals(data.orderStatus, "01")) {
                    // Each button has both a show and a hide branch so that a reused holder never
                    // keeps a button from the row it showed before.
                    tvCancel.setVisibility(View.VISIBLE);
                    isHaveBtn = true;
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
                // 支付
                if (TextUtils.equals(data.orderStatus, "11")) {
                    // Together with the cancel check above, orderStatus "11" shows both cancel and
                    // pay, while "01" shows cancel only.
                    tvPay.setVisibility(View.VISIBLE);//立即支付
                    isHaveBtn = true;
                } else {
                    tvPay.setVisibility(View.GONE);//立即支付
                }
                // Recipe and drug-order buttons depend only on the row's flags, not on
                // orderStatus.
                if (data.haveRecipe) {
                    tvCheckBuy.setVisibility(View.VISIBLE);
                    isHaveBtn = true;
                } else {
                    tvCheckBuy.setVisibility(View.GONE);
                }

                if (data.haveDrugOrder) {
                    tvCheckMedicine.setVisibility(View.VISIBLE);
                    isHaveBtn = true;

                    // Same button, different look: status "02" gets the theme-colored outline and
                    // text, any other status the gray outline with main text color.
                    if (TextUtils.equals(data.orderStatus, "02")) {
                        tvCheckMedicine.setBackground(getResources().getDrawable(R.drawable.hospat_core_shape_white_coner_theme));
                        tvCheckMedicine.setTextColor(getResources().getColor(R.color.hospat_core_theme_color));
                    } else {
                        tvCheckMedicine.setBackground(getResources().getDrawable(R.drawable.hospat_core_shape_trans_coner_gray));
                        tvCheckMedicine.setTextColor(getResources().getColor(R.color.core_text_main));
                    }

                } else {
                    tvCheckMedicine.setVisibility(View.GONE);
                }

                //评价
                if ("0".equals(data.commentStatus) &&
                        TextUtils.equals(data.orderStatus, "05")) {
                    tvEvaluate.setVisibility(View.VISIBLE);
                    isHaveBtn = true;
                } else {
                    tvEvaluate.setVisibility(View.GONE);
                }
                //评价完查看
                if ("1".equals(data.commentStatus)) {
                    tvCheckEvaluate.setVisibility(View.VISIBLE);
                    isHaveBtn = true;
                } else {
                    tvCheckEvaluate.setVisibility(View.GONE);
                }

                // 删除与重新就诊
                if (TextUtils.equals(data.orderStatus, "03")) {
                    tvDelete.setVisibility(View.VISIBLE);
                    tvReorder.setVisibility(View.VISIBLE);
                    isHaveBtn = true;
                } else {
                    tvDelete.setVisibility(View.GONE);
                    tvReorder.setVisibility(View.GONE);
                }

                // Example: status "02" with no recipe, no drug order and commentStatus not "1"
                // sets no button, so the bar and line are hidden; status "11" sets cancel and pay,
                // so both are shown.
                if (isHaveBtn) {
                    vLine.setVisibility(View.VISIBLE);
                    layBottom.setVisibility(View.VISIBLE);
                } else {
                    vLine.setVisibility(View.GONE);
                    layBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isForViewType(ArrayList<VisitOrderVo> datas, int position) {
                // Every row uses this one delegate, whatever the data.
                return true;
            }
        };

        // One listener serves two purposes: taps on the whole row (onItemClick) and taps on action
        // buttons (onItemViewClick). Long presses return false and do nothing here.
        issueDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<VisitOrderVo>() {
            @Override
            public void onItemClick(ArrayList<VisitOrderVo> datas, int position) {
                VisitOrderVo data = datas.get(position);
                // On the wait-pay tab the order's current status is fetched first, so
                // getOrderDetail can choose the screen. Every other tab opens DosageActivity for
                // the revisit straight away.
                if (curType == TYPE_WAIT_PAY) {
                    //待支付
                    getOrderDetail(data.revisitId);
                } else {
                    DosageActivity.start(baseActivity, data.revisitId);
                }
            }

            @Override
            public boolean onItemLongClick(ArrayList<VisitOrderVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ArrayList<VisitOrderVo> datas, int position) {
                VisitOrderVo data = datas.get(position);

                // Tells the buttons apart by view id; an id that matches no branch is ignored.
                int id = v.getId();
                if (id == R.id.tvPay) {   // 立即支付
                    // Passes the doctor object from giveDoc, the order number and the revisit id
                    // to the payment screen.
                    PayWayActivity.actStart(baseActivity, data.giveDoc(), data.orderNo,data.revisitId);
                } else if (id == R.id.tvCheckBuy) {
                    RecipeListActivity.actStart(baseActivity, data.orderNo,data.revisitId);
                } else if (id == R.id.tvCheckMedicine) {
                    // Opens the medical order tabs with no extras, so nothing from this row is
                    // passed on.
                    Intent intent= new Intent(baseActivity, MedicalOrderTabActivity.class);
                    startActivity(intent);
                } else if (id == R.id.tvEvaluate) {//评价
                    EvalActivity.actStart(baseActivity, new EvalSubmitVo(data));
                } else if (id == R.id.tvDelete) {//删除
                    // Delete runs only after the user confirms; cancelling the dialog, or any
                    // result with ok false, sends no request.
                    CoreConfirmDialog.newInstance("确定删除该订单？", getString(R.string.core_ok), getString(R.string.core_cancel))
                            .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                                @Override
                                public void onComplete(boolean ok, String result) {
                                    if (ok) {
                                        deleteConsult(data.revisitId);
                                    }
                                }
                            })
                            .show(baseActivity);
                } else if (id == R.id.tvReorder) {//重新就诊
                    // Reorder routes by the row's doctorOnlineExtraId rather than by its revisit
                    // id.
                    ArouterGroup.webDocMain(data.doctorOnlineExtraId);
                } else if (id == R.id.tvCancel) {//取消
                    // Same confirm-then-request pattern as delete, but calls cancelConsult.
                    CoreConfirmDialog.newInstance("确定取消该订单？", getString(R.string.core_ok), getString(R.string.core_cancel))
                            .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                                @Override
                                public void onComplete(boolean ok, String result) {
                                    if (ok) {
                                        cancelConsult(data.revisitId);
                                    }
                                }
                            })
                            .show(baseActivity);
                } else if (id == R.id.tvCheckEvaluate) {  //查看评价
                    EvaledActivity.actStart(baseActivity, data.orderNo);
                }
            }

            @Override
            public boolean onItemViewLongClick(View v, ArrayList<VisitOrderVo> datas, int position) {
                return false;
            }
        });

        // The cast assumes the host activity is an RxAppCompatActivity; any other host throws
        // ClassCastException here.
        adapter = new LoadLayAdapter((RxAppCompatActivity) getActivity(), issueDelegate);
        loadLay.setAdapter(adapter);
    }

    //取消订单
    private void cancelConsult(String notifyId) {
        ArrayMap<String, String> sevsHeaders = new ArrayMap<>();
        sevsHeaders.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        sevsHeaders.put("X-Service-Method", "cancelRevisit");
        sevsHeaders.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("revisitId", notifyId);
        // userType is sent as the fixed value "11" on both cancel and delete.
        map.put("userType", "11");

        ArrayList<Object> params = new ArrayList<>();
        params.add(map);

        NetManager.post(baseActivity, sevsHeaders, params, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // A blocking loading dialog is used instead of the list's loading view, so the
                // rows stay visible during the request.
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {
                OrderListReflushEvent event = new OrderListReflushEvent();
                // Posted on the default bus, so every subscribed instance of this fragment,
                // whichever tab it shows, receives it and tries to refresh. Only the one visible
                // to the user actually reloads.
                EventBus.getDefault().post(event);
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                // Failures only show a toast, and the list keeps its rows unchanged.
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                // Dismisses the dialog opened in onHandlePrePare.
                dismissLoadingDialog();
            }
        });
    }

    // 删除订单
    private void deleteConsult(String notifyId) {
        ArrayMap<String, String> sevsHeaders = new ArrayMap<>();
        sevsHeaders.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        sevsHeaders.put("X-Service-Method", "delRevisit");
        sevsHeaders.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("revisitId", notifyId);
        map.put("userType", "11");

        ArrayList<Object> params = new ArrayList<>();
        params.add(map);

        NetManager.post(baseActivity, sevsHeaders, params, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {
                OrderListReflushEvent event = new OrderListReflushEvent();
                EventBus.getDefault().post(event);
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

    //获取订单详情
    private void getOrderDetail(String notifyId) {
        ArrayMap<String, String> sevsHeaders = new ArrayMap<>();
        sevsHeaders.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        sevsHeaders.put("X-Service-Method", "detail");
        sevsHeaders.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> params = new ArrayList<>();
        params.add(notifyId);

        NetManager.post(baseActivity, sevsHeaders, params, VisitOrderVo.class, new BaseObserver<VisitOrderVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(VisitOrderVo datas) {
                // A null body opens no screen; the row tap then only shows and dismisses the
                // loading dialog.
                if (datas != null) {
                    // 待支付
                    if (TextUtils.equals(datas.orderStatus, "11")) {
                        SubVisitWaitPayActivity.actStart(baseActivity, notifyId);
                    } else {
                        DosageActivity.start(baseActivity, notifyId);
                    }
                }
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

    //======================================================================== EventBus 事件 start

    //订单列表reflush 取消、删除
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(OrderListReflushEvent o) {
        onRefreshView();
    }

    //订单列表reflush 支付
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(SubvisitPaySuccess o) {
        onRefreshView();
    }

    //订单列表reflush 付款后刷新待支付
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(OrderListReflushWaitPayEvent o) {
        // Only the wait-pay tab reacts to this event; every other tab ignores it.
        if (curType == TYPE_WAIT_PAY) onRefreshView();
    }

    /**
     * Passes all three constructor forms straight to CoreListAdapter; initRecyclerView uses the
     * varargs form with the single row delegate.
     */
    static class LoadLayAdapter extends CoreListAdapter<VisitOrderVo> {
        public LoadLayAdapter(RxAppCompatActivity baseActivity, ArrayList<ItemViewDelegate<VisitOrderVo>> delegates) {
            super(baseActivity, delegates);
        }

        public LoadLayAdapter(RxAppCompatActivity baseActivity, ItemViewDelegate<VisitOrderVo>... delegates) {
            super(baseActivity, delegates);
        }

        public LoadLayAdapter(RxAppCompatActivity baseActivity, ItemViewDelegateManager<VisitOrderVo> delegateManger) {
            super(baseActivity, delegateManger);
        }
    }

}
