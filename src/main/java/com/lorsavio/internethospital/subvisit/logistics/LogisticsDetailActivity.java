/*
 * Shows one shipment: the order number, carrier and tracking number in a header, then a vertical
 * timeline of tracking steps below it. onCreate reads the orderShipId extra, builds the views,
 * then calls taskGetData, and onRefreshView repeats that fetch. A successful response fills the
 * header through initViewData and hands the step list to the adapter. The adapter's single
 * delegate draws each step as a timeline node with connector lines above and below. initView must
 * run before the first fetch, because the network callback writes to the adapter and header views
 * that it creates.
 */
package com.lorsavio.internethospital.subvisit.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.activity.BaseRefreshActivity;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.LogisticsStatusVo;
import com.lorsavio.internethospital.subvisit.bean.LogisticsVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class LogisticsDetailActivity extends BaseRefreshActivity {

    TextView tvTitle;
    /**
     * Shipment id received from actStart. It is sent as the only element of the request body.
     */
    String orderShipId;

    private TextView tvNumber;
    private TextView tvExpress;
    private TextView tvExpressNumber;
    RecyclerView recyclerView;
    MyAdapter adapter;

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void actStart(Context context, String orderShipId) {
        Intent intent = new Intent(context, LogisticsDetailActivity.class);
        intent.putExtra("orderShipId", orderShipId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_logistics_detail);
        // Null if the activity was started without the extra.
        orderShipId = getIntent().getStringExtra("orderShipId");
        initLayout();
        // View setup comes before the request so that adapter and the header TextViews exist when
        // the callback fills them.
        initView();
        taskGetData();
    }

    private void taskGetData() {

        ArrayMap<String, String> postMap = new ArrayMap<>();
        // Service routing travels in this header-style map (service id, method name, session
        // token), while the arguments go in the list body below.
        postMap.put("X-Service-Id", ConstantsHttp.CAS_IH_EXPRESS_SERVICE);
        postMap.put("X-Service-Method", "queryExpressInfo");
        postMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<String> bodyMap = new ArrayList();
        bodyMap.add(orderShipId);

        NetManager.post(baseActivity, postMap, bodyMap, LogisticsVo.class, new BaseObserver<LogisticsVo>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(LogisticsVo logisticsVo) {

                // A null response switches to the empty view. A non-null response restores the
                // content view even when it has no tracking steps.
                if (logisticsVo != null) {
                    restoreView();
                    initViewData(logisticsVo);
                    // handleData runs only on a non-empty step list.
                    if (logisticsVo.expressInfo != null && logisticsVo.expressInfo.expressQueryData != null && !logisticsVo.expressInfo.expressQueryData.isEmpty()) {
                        logisticsVo.expressInfo.handleData();
                    }
                    // When expressInfo is null, setData is not called, so after a refresh the list
                    // keeps the steps it showed before.
                    if (logisticsVo.expressInfo != null) {
                        adapter.setData(logisticsVo.expressInfo.expressQueryData);
                    }
                } else {

                    showEmptyView();
                }

            }

            @Override
            protected void onHandleError(String errCode, String msg) {
                // With nothing shown yet the error view (tap to retry) replaces the loading view;
                // with data shown only a toast appears.
                showErrorView(errCode, msg);

            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * Copies the response's top-level fields into the three header views bound at the end of
     * initView.
     */
    private void initViewData(LogisticsVo logisticsVo) {
        tvNumber.setText(StringUtil.notNull(logisticsVo.orderNo));
        tvExpress.setText(StringUtil.notNull(logisticsVo.shipName));
        tvExpressNumber.setText(StringUtil.notNull(logisticsVo.shipNumber));
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("物流信息");
        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_bg, R.dimen.dp_0);
        // One delegate serves every row and draws a single tracking step as a timeline node.
        ItemViewDelegate<LogisticsStatusVo> delegate = new ItemViewDelegate<LogisticsStatusVo>() {

            TextView tvDate;
            View vTop;
            ImageView ivMid;
            View vBottom;
            TextView tvState;

            TextView tvInfo;

            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_logistics_detail, parent, false);
                tvDate = root.findViewById(R.id.tvDate);
                vTop = root.findViewById(R.id.vTop);
                ivMid = root.findViewById(R.id.ivMid);
                vBottom = root.findViewById(R.id.vBottom);
                tvState = root.findViewById(R.id.tvState);
                tvInfo = root.findViewById(R.id.tvInfo);
            }

            @Override
            public void onBindViewHolder(final ArrayList<LogisticsStatusVo> list, int position) {

                LogisticsStatusVo vo = list.get(position);
                tvDate.setText(vo.giveDateStr());

                // Received steps use the main text colour and all other steps the secondary one.
                tvDate.setTextColor(ContextCompat.getColor(vo.ifReceived() ? baseActivity : baseActivity, vo.ifReceived() ? R.color.core_text_main : R.color.core_text_sub));
                // Connector lines are hidden at the ends so the timeline starts and ends at a
                // node. With three steps, row 0 shows only its bottom line, row 1 shows both, and
                // row 2 shows only its top line. A single step shows neither.
                vTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                vBottom.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                // Icon precedence: a received step always gets the end icon, even in the last row.
                // A last row that is not received gets the grey car, and every other row gets a
                // plain point.
                if (vo.ifReceived()) {
                    ivMid.setImageResource(R.drawable.hospat_b_inquiry_ic_logistics_end);
                } else if (position == list.size() - 1) {
                    ivMid.setImageResource(R.drawable.hospat_b_inquiry_ic_logistics_car_gray);
                } else {
                    ivMid.setImageResource(R.drawable.hospat_b_inquiry_ic_logistics_point);
                }

                tvState.setText(vo.status);
                // The status and description rows collapse (GONE) when their text is null or
                // empty, so a step may show only its date.
                tvState.setVisibility(TextUtils.isEmpty(vo.status) ? View.GONE : View.VISIBLE);
                tvInfo.setText(vo.description);
                tvInfo.setVisibility(TextUtils.isEmpty(vo.description) ? View.GONE : View.VISIBLE);

            }

            @Override
            public boolean isForViewType(ArrayList<LogisticsStatusVo> list, int position) {
                // Only one view type exists, so every position uses this delegate.
                return true;
            }
        };

        adapter = new MyAdapter(baseActivity, delegate);
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<LogisticsStatusVo>() {

            @Override
            public void onItemClick(ArrayList<LogisticsStatusVo> list, int position) {
                LogisticsStatusVo vo = list.get(position);
            }

            @Override
            public boolean onItemLongClick(ArrayList<LogisticsStatusVo> list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<LogisticsStatusVo> list, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<LogisticsStatusVo> list, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        tvTitle = findViewById(R.id.tvTitle);
        // These header views are used by initViewData from the success callback, so they must be
        // bound before taskGetData runs.
        tvNumber = findViewById(R.id.tvNumber);
        tvExpress = findViewById(R.id.tvExpress);
        tvExpressNumber = findViewById(R.id.tvExpressNumber);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    /**
     * Only fixes the item type to LogisticsStatusVo and forwards each constructor to
     * CoreListAdapter.
     */
    static class MyAdapter extends CoreListAdapter<LogisticsStatusVo> {
        public MyAdapter(RxAppCompatActivity activity, ArrayList<ItemViewDelegate<LogisticsStatusVo>> itemViewDelegates) {
            super(activity, itemViewDelegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegate<LogisticsStatusVo>... itemViewDelegates) {
            super(activity, itemViewDelegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegateManager<LogisticsStatusVo> itemViewDelegateManager) {
            super(activity, itemViewDelegateManager);
        }
    }
}
