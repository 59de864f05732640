/*
 * Lets the user pick one family member from a list fetched from the server and returns that choice
 * to the calling activity. Callers open it through the router with a request code and an optional
 * callback string. onCreate reads that string, builds the list, then requests the members. getData
 * posts with the access token and service headers, and its observer switches between the loading,
 * empty, error and content views and fills the adapter. Tapping a row serializes the member to
 * JSON, echoes the callback, sets RESULT_OK and finishes. Pull-to-refresh reruns the same request,
 * and load-more is turned off.
 */
package com.lorsavio.libs.wisecommonlib.business.changeperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ChangePersonActivity extends BaseListActivity {
    /**
     * String the caller supplies under the "callback" extra. It is not interpreted here; it is
     * only copied into the result intent when non-empty, so the caller can match the reply.
     */
    private String callBack;

    public static void appStart(Activity activity, int requestCode) {
        CommonArouterGroup.getArouter("/wise_commonlib/ChangePersonActivity")
                .navigation(activity, requestCode);
    }

    /**
     * Works like the other appStart but adds callBack as the "callback" extra; the result returns
     * to the caller's onActivityResult with requestCode.
     */
    public static void appStart(Activity activity, String callBack, int requestCode) {
        CommonArouterGroup.getArouter("/wise_commonlib/ChangePersonActivity")
                .withString("callback", callBack)
                .navigation(activity, requestCode);
    }

    private RecyclerView lorsavioCoreRecyclerview;
    private CoreListAdapter<FamilyVo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout, which looks up the RecyclerView by id. The
        // adapter must also exist before getData's success callback calls adapter.setData.
        setContentView(R.layout.wise_common_activity_change_person);
        parseIntent();
        initLayout();
        getData();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        initRecyclerView();
    }

    @Override
    protected void onRefreshView() {
        // A pull-to-refresh repeats the full request; there are no pages, so the whole list is
        // replaced.
        getData();
    }

    @Override
    protected void onLoadMoreView() {

    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // callBack stays null when the extra is absent, and the click handler then leaves it out
        // of the result.
        callBack = intent.getStringExtra("callback");
    }

    private void initRecyclerView() {
        lorsavioCoreRecyclerview = findViewById(R.id.lorsavioCoreRecyclerview);
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview);
        ChangePersonDelegate changePersonDelegate = new ChangePersonDelegate();
        changePersonDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<FamilyVo>() {
            @Override
            public boolean onItemLongClick(ArrayList<FamilyVo> dataList, int position) {
                return true;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<FamilyVo> dataList, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<FamilyVo> dataList, int position) {
                return false;
            }

            @Override
            public void onItemClick(ArrayList<FamilyVo> dataList, int position) {
                // Null entries are ignored, so the activity stays open and no result is set.
                FamilyVo familyVo = dataList.get(position);
                if (familyVo == null) {
                    return;
                }
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(callBack)) {
                    intent.putExtra("callback", callBack);
                }
                // The caller receives the member as a JSON string under "param" and must parse it
                // back into a FamilyVo.
                intent.putExtra("param", JSON.toJSONString(familyVo));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        adapter = new CoreListAdapter<>(activity, changePersonDelegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);
        // The member list arrives in one response, so paging is switched off.
        setLoadMoreEnable(false);
    }


    private void getData() {
        // Without a login the request is skipped and only a log line is written; the view keeps
        // whatever state it had.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.familyService");
        headers.put("X-Service-Method", "getFamilyMemberList");
        // The request body is a one-element list holding true, passed as-is to the remote method.
        ArrayList params = new ArrayList();
        params.add(true);
        CommonPostManager.postList(activity, headers, params, FamilyVo.class, new BaseObserver<ArrayList<FamilyVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<FamilyVo> data) {
                // A null or empty list shows the empty view and leaves the adapter's previous data
                // in place.
                if (data == null || data.isEmpty()) {
                    showEmptyView();
                    return;
                }
                restoreView();
                adapter.setData(data);
            }

            @Override
            protected void onHandleError(String msg, String code) {
                showErrorView(msg, code);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

}
