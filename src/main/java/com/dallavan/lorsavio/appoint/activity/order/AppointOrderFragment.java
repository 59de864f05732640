/*
 * Lists the user's appointment-registration history page by page and opens the detail screen for a
 * tapped item. Each load sends the list type, page number and page size to the history service.
 * The first page replaces the adapter data, later pages are appended, and a short page ends
 * load-more. The first hint loads once unless the list is still empty, and refresh and load-more
 * both reuse the same request. A subscriber refreshes the list when a posted cancelled record
 * matches an item already shown.
 */
package com.dallavan.lorsavio.appoint.activity.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseListFragment;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.appoint.order.AppointHisVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约订单历史
 */
public class AppointOrderFragment extends BaseListFragment{

    public final static int TYPE_ALL = 1;

    public final static int TYPE_VISIT = 2;

    public final static int TYPE_EVALUATE = 3;

    public final static int TYPE_END = 4;

    /**
     * List type code, sent as the first request argument and passed to the adapter.
     */
    int type = TYPE_ALL;

    private MyAdapter adapter;
    RecyclerView recyclerView;

    MultiItemTypeAdapter.OnItemClickListener<AppointHisVo> adapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointHisVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointHisVo> list, int position) {
            // Opens the detail screen with the tapped item's id as its history id.
            AppointHisVo vo = list.get(position);
            AppointOrderDetailFragment fragment = AppointOrderDetailFragment.newInstance(vo.id);
            startFragment(fragment);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<AppointHisVo> list, int position, int viewType) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointHisVo> list, int position) {
            // Long presses are not consumed.
            return false;
        }
    };

    @Override
    protected void onLoadMoreView() {
        // Load-more and refresh share one request; the base class's pageNo decides which page
        // comes back.
        taskGetData();
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    public static AppointOrderFragment newInstance() {
        return new AppointOrderFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appoint_order, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        recyclerView = mainView.findViewById(R.id.recyclerView);
        initLayout();

        // The adapter starts with no data and gets the click listener before it is attached to the
        // RecyclerView.
        adapter = new MyAdapter(type);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(activity, recyclerView, R.color.lorsavio_core_transparent, R.dimen.dp_8);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void startHint() {
        // Skips reloading only when the list was already loaded and holds items, so an empty list
        // is fetched again on each hint.
        if(isLazyLoaded()&&!isEmpty())return;
        taskGetData();
        setLazyLoaded(true);
    }

    private void taskGetData() {

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.registrationService");
        headerMap.put("X-Service-Method", "getHistoryRegprepare");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());


        ArrayList<Object> params = new ArrayList<>();
        // Positional arguments in fixed order: type, page number, page size.
        params.add(type);
        params.add(pageNo);
        params.add(pageSize);

        CommonPostManager.postList(
                this,
                "*.jsonRequest",
                headerMap,
                params,
                AppointHisVo.class,
                new BaseObserver<ArrayList<AppointHisVo>>() {
                    @Override
                    public void onHandlePrePare(Disposable d) {
                        showLoadingView();
                    }

                    @Override
                    protected void onHandleSuccess(ArrayList<AppointHisVo> response) {
                        if (response != null && !response.isEmpty()) {
                            restoreView();

                            // The first page replaces any existing rows, so a refresh does not
                            // duplicate them; later pages are appended.
                            if (pageNo == FIRST_PAGE) {
                                adapter.setDatas(response);
                            } else {
                                adapter.addDatas(response);
                            }
                            // A page shorter than pageSize means there are no further pages. With
                            // pageSize 10, a response of 7 items turns load-more off.
                            if (response.size() < pageSize) {
                                setLoadMoreEnable(false);
                                finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            // On an empty first page, rows from an earlier load are cleared before
                            // the empty view is shown.
                            if(pageNo==FIRST_PAGE&&!adapter.isEmpty()){
                                adapter.clear();
                            }
                            showEmptyView(R.mipmap.img_empty_record,"暂无预约挂号订单");
                        }
                    }

                    @Override
                    protected void onHandleError(String errorCode, String msg) {
                        showErrorView(errorCode, msg);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //取消预约之后,刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCancelAppoint(AppointHisVo appointHisVo) {
        // contains compares with equals, so whether the posted record matches a row depends on how
        // AppointHisVo defines equality.
        List<AppointHisVo> list = adapter.getDatas();
        if (list != null && list.contains(appointHisVo)) {
            // The refresh reloads through the same history request.
            onRefreshView();
        }
    }

    static class MyAdapter extends CommonAdapter<AppointHisVo> {

        int type;

        public MyAdapter(int type) {
            // The item layout is fixed and the initial data list is null.
            super(R.layout.item_appoint_history, null);
            this.type = type;

        }

        @Override
        protected void convert(ViewHolder holder, AppointHisVo item, int position) {
            TextView tvState = holder.getView(R.id.tvState);
            TextView tvDocName = holder.getView(R.id.tvDocName);
            TextView tvDept = holder.getView(R.id.tvDept);
            TextView tvAppointTime = holder.getView(R.id.tvAppointTime);
            TextView tvPersonName = holder.getView(R.id.tvPersonName);
            TextView tvOrg = holder.getView(R.id.tvOrg);

            // The state text and its color resource both come from the record's state pair.
            Pair<Integer, String> pair = item.getStatePair();
            tvState.setText(pair.second);
            tvState.setTextColor(ContextCompat.getColor(holder.getContext(), pair.first));
            tvDocName.setText(item.getShowName());
            tvDept.setText(StringUtil.notNull(item.getShowDeptName()));
            tvAppointTime.setText("就诊时间  " + item.getAppointTimeStr());
            tvPersonName.setText("就诊人  " + StringUtil.notNull(item.regName));
            tvOrg.setText(StringUtil.notNull(item.orgFullName));


            // Click feedback is added each time a row is bound, on the recycled convert view.
            EffectUtil.addClickEffect(holder.getConvertView());
        }

    }
}
