/*
 * Lists every shipment of one order, fetched by order number through queryExpressList. Each row
 * shows a shipment's tracking number and summary. Tapping a row opens LogisticsDetailActivity with
 * that shipment's orderShipId, which the detail screen then sends as its own request body.
 * onCreate reads the orderNo extra, builds the list, then fetches, and onRefreshView repeats the
 * fetch.
 */
package com.lorsavio.internethospital.subvisit.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.activity.BaseRefreshActivity;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.LogisticsVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class LogisticsListActivity extends BaseRefreshActivity {

    TextView tvTitle;
    /**
     * Order number received from actStart. It is the single element of the request body.
     */
    String orderNo;

    RecyclerView recyclerView;
    MyAdapter adapter;

    public static void actStart(Context context, String orderNo) {
        Intent intent = new Intent(context, LogisticsListActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a generic list layout that has a title and a RecyclerView.
        setContentView(R.layout.inter_hos_sub_visit_activity_base_list);
        orderNo = getIntent().getStringExtra("orderNo");
        initLayout();
        initView();
        taskGetData();
    }

    private void taskGetData() {

        ArrayMap<String, String> postMap = new ArrayMap<>();
        postMap.put("X-Service-Id", ConstantsHttp.CAS_IH_EXPRESS_SERVICE);
        // Same express service as the detail screen, but this method returns a list of shipments
        // for an order.
        postMap.put("X-Service-Method", "queryExpressList");
        postMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<String> bodyMap = new ArrayList();
        bodyMap.add(orderNo);

        // postList parses an array response into an ArrayList of LogisticsVo, unlike the
        // single-object post used by the detail screen.
        NetManager.postList(baseActivity, postMap, bodyMap, LogisticsVo.class, new BaseObserver<ArrayList<LogisticsVo>>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<LogisticsVo> list) {


                // A null or empty list both show the empty view. Content is restored only when at
                // least one shipment exists.
                if (list != null && !list.isEmpty()) {
                    restoreView();
                    adapter.setData(list);
                } else {
                    showEmptyView();
                }

            }

            @Override
            protected void onHandleError(String errCode, String msg) {
                // Failures go to the base activity's error handling with the server's code and
                // message.
                showErrorView(errCode, msg);

            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("物流信息");
        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_bg, R.dimen.dp_8);
        // Single delegate rendering one shipment per row.
        final ItemViewDelegate<LogisticsVo> delegate = new ItemViewDelegate<LogisticsVo>() {

            TextView tvNumber;
            TextView tvInfo;

            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_logistics_list, parent, false);
                tvNumber = root.findViewById(R.id.tvNumber);
                tvInfo = root.findViewById(R.id.tvInfo);
            }

            @Override
            public void onBindViewHolder(final ArrayList<LogisticsVo> list, int position) {
                LogisticsVo vo = list.get(position);

                // Java string concatenation turns a null shipNumber into the text "null" after the
                // label.
                tvNumber.setText("订单编号  " + vo.shipNumber);
                // The summary line comes entirely from LogisticsVo.giveInfo.
                tvInfo.setText(vo.giveInfo());
            }

            @Override
            public boolean isForViewType(ArrayList<LogisticsVo> list, int position) {
                return true;
            }
        };

        adapter = new MyAdapter(baseActivity, delegate);
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<LogisticsVo>() {

            @Override
            public void onItemClick(ArrayList<LogisticsVo> list, int position) {
                // The tapped shipment's orderShipId is the only link to the detail screen, which
                // queries by it.
                LogisticsVo vo = list.get(position);
                LogisticsDetailActivity.actStart(baseActivity, vo.orderShipId);
            }

            @Override
            public boolean onItemLongClick(ArrayList<LogisticsVo> list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<LogisticsVo> list, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<LogisticsVo> list, int position) {
                return false;
            }
        });
        // The adapter is attached here but stays empty until the first successful fetch calls
        // setData.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }


    /**
     * Only fixes the item type to LogisticsVo and forwards each constructor to CoreListAdapter.
     */
    static class MyAdapter extends CoreListAdapter<LogisticsVo> {
        public MyAdapter(RxAppCompatActivity activity, ArrayList<ItemViewDelegate<LogisticsVo>> itemViewDelegates) {
            super(activity, itemViewDelegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegate<LogisticsVo>... itemViewDelegates) {
            super(activity, itemViewDelegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegateManager<LogisticsVo> itemViewDelegateManager) {
            super(activity, itemViewDelegateManager);
        }
    }
}
