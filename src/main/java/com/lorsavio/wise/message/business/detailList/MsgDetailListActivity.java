/*
 * Lists the notifications of one business type page by page. appStart passes the type as an extra,
 * and onCreate reads it, builds the list and requests the first page. Refresh and load-more both
 * call getData, which posts getAllNotifications with type, pageNo and pageSize. On success it
 * replaces the adapter's rows for the first page or appends later pages. Tapping a row hands it to
 * MsgUtil.msgRouter.
 */
package com.lorsavio.wise.message.business.detailList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.message.R;
import com.lorsavio.wise.message.util.MsgUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MsgDetailListActivity extends BaseListActivity {
    /**
     * Extra key written by appStart and read back by parseIntent.
     */
    public static final String INTENT_BUSINESS_TYPE = "businessType";
    /**
     * 详情列表
     */
    private RecyclerView lorsavioCoreRecyclerview;


    //data
    private String businessType;
    private CoreListAdapter<MsgDetailVo> adapter;

    public static void appStart(Context context, String businessType) {
        Intent intent = new Intent(context, MsgDetailListActivity.class);
        intent.putExtra(INTENT_BUSINESS_TYPE, businessType);
        context.startActivity(intent);
    }

    /**
     * Both refresh and load-more reuse getData, which reads pageNo at call time, both for the
     * request and to choose between replacing and appending.
     */
    @Override
    protected void onLoadMoreView() {
        getData();
    }

    @Override
    protected void onRefreshView() {
        getData();
    }

    /**
     * parseIntent must run before getData so businessType is set for the request. initLayout must
     * also run before getData so the adapter exists when results come back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisemsg_activity_msg_detail_list);
        parseIntent();
        initLayout();
        getData();
    }


    @Override
    protected void initLayout() {
        super.initLayout();
        initRecyclerView();
    }

    /**
     * Without an intent, businessType stays null and is still sent as the first request argument.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        businessType = intent.getStringExtra(INTENT_BUSINESS_TYPE);
    }

    private void initRecyclerView() {
        lorsavioCoreRecyclerview = (RecyclerView) findViewById(R.id.lorsavioCoreRecyclerview);
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview, R.color.lorsavio_core_divider, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp_0);
        MsgDetailListDelegate delegate = new MsgDetailListDelegate();
        // A tap routes the item through MsgUtil.msgRouter with this activity; long presses and
        // clicks on inner views do nothing here.
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<MsgDetailVo>() {
            @Override
            public void onItemClick(ArrayList<MsgDetailVo> datas, int position) {
                //点击项跳转
                MsgDetailVo item = datas.get(position);
                MsgUtil.msgRouter(MsgDetailListActivity.this.activity, item);
            }

            @Override
            public boolean onItemLongClick(ArrayList<MsgDetailVo> datas, int position) {
                return true;
            }

            @Override
            public void onItemViewClick(View v, ArrayList<MsgDetailVo> datas, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View v, ArrayList<MsgDetailVo> datas, int position) {
                return false;
            }

        });
        adapter = new CoreListAdapter<>(activity, delegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);
    }

    private void getData() {
        // Logged-out users get only a log line: no request is sent and the view state is left as
        // it was.
        boolean loginState = AccountSharpref.getInstance().getLoginState();
        if (!loginState) {
            LogUtil.e("not login");
            return;
        }
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        // These headers carry the access token from AccountSharpref and name the remote call:
        // service cas.messageService, method getAllNotifications.
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headerMap.put("X-Service-Id", "cas.messageService");
        headerMap.put("X-Service-Method", "getAllNotifications");

        // Arguments are positional, so the order businessType, pageNo, pageSize must match the
        // remote method; for example, the first page sends [type, FIRST_PAGE, pageSize].
        ArrayList<Object> array = new ArrayList<>();
        array.add(businessType);
        array.add(pageNo);
        array.add(pageSize);
        CommonPostManager.postList(activity, headerMap, array, MsgDetailVo.class, new BaseObserver<ArrayList<MsgDetailVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                // Shows loading before every request, including refresh and load-more.
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<MsgDetailVo> response) {
                // On a page after the first, showEmptyView only ends load-more with no more data
                // (CoreListActivity), so the loaded items stay.
                if (response == null || response.isEmpty()) {
                    showEmptyView();
                } else {
                    restoreView();
                    // pageNo decides the merge: FIRST_PAGE replaces the list, so a refresh drops
                    // old rows, while any later page is appended after them.
                    if (pageNo == FIRST_PAGE) {
                        adapter.setData(response);
                    } else {
                        adapter.addData(response);
                    }
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                showErrorView(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }
}
