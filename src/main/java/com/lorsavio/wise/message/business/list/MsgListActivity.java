/*
 * Shows the rows returned by getAllNotificationCount and opens a row's businessType in
 * MsgDetailListActivity on tap. onCreate builds the list, turns load-more off and fetches once.
 * getData posts the call with no arguments and fills the adapter. A tap sets needRefresh before
 * leaving, so the next onResume fetches again and picks up counts changed on the detail screen.
 */
package com.lorsavio.wise.message.business.list;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.message.R;
import com.lorsavio.wise.message.business.detailList.MsgDetailListActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MsgListActivity extends BaseListActivity {
    /**
     * 消息列表
     */
    private RecyclerView lorsavioCoreRecyclerview;
    private CoreListAdapter<MessageVo> adapter;

    /**
     * Set by a row tap and consumed once in onResume. It starts false, so the onResume that
     * follows onCreate does not fetch a second time.
     */
    private boolean needRefresh;

    public static void appStart() {
        CommonArouterGroup.gotoActivity("/wise_wiseMessage/MsgListActivity");
    }

    /**
     * getData sends no page number, so any call, whether refresh or load-more, issues the same
     * request.
     */
    @Override
    protected void onLoadMoreView() {
        getData();
    }

    @Override
    protected void onRefreshView() {
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisemsg_activity_msg_list);
        initLayout();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before fetching, so one tap yields one refresh however many
            // times onResume runs afterwards.
            needRefresh = false;
            getData();
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        lorsavioCoreRecyclerview = (RecyclerView) findViewById(R.id.lorsavioCoreRecyclerview);
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview, R.color.lorsavio_core_divider, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp_0);
        MsgListDelegate delegate = new MsgListDelegate();
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<MessageVo>() {
            @Override
            public void onItemClick(ArrayList<MessageVo> datas, int position) {
                MessageVo item = datas.get(position);
                // A null entry is ignored: no navigation and no refresh flag.
                if (item == null) {
                    return;
                }
                // count >= 0 includes zero, so rows with count 3 or 0 both mark a refresh; only a
                // negative count skips it.
                if (item.count >= 0) {
                    needRefresh = true;
                }
                //跳转消息详情页
                MsgDetailListActivity.appStart(activity, item.businessType);
            }

            @Override
            public boolean onItemLongClick(ArrayList<MessageVo> datas, int position) {
                return true;
            }

            @Override
            public void onItemViewClick(View v, ArrayList<MessageVo> datas, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View v, ArrayList<MessageVo> datas, int position) {
                return false;
            }

        });
        adapter = new CoreListAdapter<>(activity, delegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);

        //不需要分页  最后一样没有加载更多
        setLoadMoreEnable(false);
    }

    /**
     * 获取列表
     */
    private void getData() {
        // When logged out, this logs and returns before any view change or request.
        boolean loginState = AccountSharpref.getInstance().getLoginState();
        if (!loginState) {
            LogUtil.e("not login");
            return;
        }
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        // The service id and method name in these headers select getAllNotificationCount; the
        // token is read from AccountSharpref at call time.
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headerMap.put("X-Service-Id", "cas.messageService");
        headerMap.put("X-Service-Method", "getAllNotificationCount");

        // The argument list is empty: unlike the detail screen, no type, pageNo or pageSize is
        // sent.
        ArrayList<Object> array = new ArrayList<>();
        CommonPostManager.postList(activity, headerMap, array, MessageVo.class, new BaseObserver<ArrayList<MessageVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<MessageVo> response) {
                // An empty or null response switches to the empty view; nothing clears the adapter
                // here, so earlier rows remain in it.
                if (response == null || response.isEmpty()) {
                    showEmptyView();
                } else {
                    restoreView();
                    // A refresh at FIRST_PAGE replaces the rows; the append branch applies only
                    // when pageNo differs from FIRST_PAGE.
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
