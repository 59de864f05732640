/*
 * Shows a paged list of past constitution test records and opens a record's result screen when it
 * is tapped. onCreate builds the toolbar and adapter first, then fills the code-to-label map and
 * requests the first page. Refresh and load-more both call the same request and rely on the paging
 * fields inherited from BaseListActivity. Before each page is set or appended to the adapter,
 * every record with codes gets a title built from them.
 */
package com.lorsavio.libs.businessbody;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavio.libs.businessbody.model.BodyTestHistoryVo;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyTestHistoryActivity extends BaseListActivity {

    private DallavanToolbar lorsavioCoreBosftToolbar;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Maps constitution type codes, held as strings, to the labels shown as record titles.
     * initData fills it before the first request, because showResult reads it.
     */
    private Map<String,String> map = new HashMap<>();

    @Override
    protected void onLoadMoreView() {
        taskGetData();
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_common_recyclerview);
        initView();
        // initView must run first, because the request callback writes to the adapter that
        // initView creates.
        initData();
    }

    private void initData() {
        map.put("2","阳虚质");
        map.put("3","阴虚质");
        map.put("4","气虚质");
        map.put("5","痰湿质");
        map.put("6","湿热质");
        map.put("7","血瘀质");
        map.put("8","特禀质");
        map.put("9","气郁质");
        map.put("10","平和质");

        taskGetData();
    }


    @Override
    public boolean isEmpty() {
        // Also counts as empty before initView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Posts one request for page pageNo of size pageSize. The headers select the service and
     * method and carry the stored access token, so the body holds only the two paging values, in
     * that order.
     */
    private void taskGetData() {
        // header
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.chineseMedicineService");
        headerMap.put("X-Service-Method", "getPhysiqueHistoryList");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        // params
        ArrayList<Object> params = new ArrayList<>();
        params.add(pageNo);
        params.add(pageSize);

        // The response is parsed as a list of BodyTestHistoryVo, and the callbacks below update
        // both the view state and the adapter.
        CommonPostManager.postList(activity, "*.jsonRequest", headerMap, params, BodyTestHistoryVo.class, new BaseObserver<ArrayList<BodyTestHistoryVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }


            @Override
            protected void onHandleSuccess(ArrayList<BodyTestHistoryVo> bodyTestVoList) {
                if (bodyTestVoList == null || bodyTestVoList.isEmpty()) {
                    // Page 1 empties the list; on a later page showEmptyView only ends loading
                    // more, and the loaded records stay.
                    if (pageNo == FIRST_PAGE) {
                        adapter.clear();
                    }
                    showEmptyView();
                    return;
                }

                // Leaves the loading state that onHandlePrePare set before the rows are shown.
                restoreView();
                ArrayList<BodyTestHistoryVo> result = showResult(bodyTestVoList);
                // The first page replaces the whole list, and later pages append to it.
                if (pageNo == FIRST_PAGE) {
                    adapter.setDatas(result);
                } else {
                    adapter.addDatas(result);
                }

            }

            @Override
            protected void onHandleError(String code, String errMsg) {
                // Shows the error state with the server's code and message and leaves the adapter
                // contents as they are.
                showErrorView(code, errMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * Rewrites each record's title in place using labels looked up from its comma-separated
     * subordinatePhysique codes. For the codes "2,10", the title becomes the label for "2", a
     * comma, then the label for "10". Records with null or empty codes keep their existing title,
     * and the same list is returned.
     */
    private ArrayList<BodyTestHistoryVo> showResult(ArrayList<BodyTestHistoryVo> bodyTestVoList) {
        for (int i = 0; i < bodyTestVoList.size(); i++) {
            StringBuilder builder = new StringBuilder();
            if (!(bodyTestVoList.get(i).subordinatePhysique == null || bodyTestVoList.get(i).subordinatePhysique.isEmpty())) {
                String[] s = bodyTestVoList.get(i).subordinatePhysique.split(",");


                for (int j = 0; j < s.length; j++) {

                    // Only the last label is written without a trailing comma.
                    if (j == s.length - 1) {
                        builder.append(map.get(s[j]));
                    } else {

                        builder.append(map.get(s[j]) + ",");

                    }

                }


                bodyTestVoList.get(i).title = builder.toString();


            }
        }

        return bodyTestVoList;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    private void initView() {
        lorsavioCoreBosftToolbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initLayout();
        lorsavioCoreBosftToolbar.setTitle("历史测试记录");
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig titleButtonConfig) {
                Intent intent = new Intent(activity, BodyTestHistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
        });
        RecyclerViewUtil.initLinearV(activity, recyclerView, R.color.lorsavio_core_divider, R.dimen.dp_0_5);
        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Opens the result screen for the tapped record, passing type 1 and that record's recordId.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<BodyTestHistoryVo>() {


        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestHistoryVo> datas, int position) {
            Intent intent = new Intent(activity, BodyTestResultActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("recordId",datas.get(position).recordId);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestHistoryVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View clickView, ViewHolder holder, List<BodyTestHistoryVo> datas, int position, int whichView) {

        }
    };

    /**
     * Binds each record's title and its formatted record date into the item layout, starting with
     * no data.
     */
    static class MyAdapter extends CommonAdapter<BodyTestHistoryVo> {

        public MyAdapter() {
            super(R.layout.item_body_test_history, null);

        }

        @Override
        protected void convert(ViewHolder holder, BodyTestHistoryVo s, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);
            tvName.setText(s.title);
            tvTime.setText(s.getRecordDateStr());
        }

    }


}
