/*
 * Shows the signed-in account's family members in a list and lets the user add members, open a
 * member's details or manage a member's cards. On creation it sets up the add button and the
 * adapter, then loads members with a `getFamilyMemberList` post. The result fills the shared
 * `adapter`, and the add button reads that same adapter to enforce the member limit. A
 * pull-to-refresh or a `FamilyInfoEvent` repeats the same load, and paging is switched off.
 */
package com.lorsavio.wise.family.business.familymanager;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.event.FamilyInfoEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.business.familyinfo.FamilyAddActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyManagerActivity extends BaseListActivity {

    private TextView tvAdd;
    private RecyclerView lorsavioCoreRecyclerview;
    private CoreListAdapter<FamilyVo> adapter;

    /**
     * Opens the screen through `CommonArouterGroup` by route path, so callers need no `Context`.
     */
    public static void appStart() {
        CommonArouterGroup.gotoActivity("/wise_wiseFamily/ChangePersonActivity");
    }

    /**
     * The order matters: `initLayout` finds `tvAdd` and builds `adapter`, `setListener` uses
     * `tvAdd`, and `getData` needs `adapter` ready because its success callback writes into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_family_activity_family_manager);
        initLayout();
        setListener();
        getData();
    }


    @Override
    protected void initLayout() {
        super.initLayout();

        tvAdd = (TextView) findViewById(R.id.tvAdd);
        initRecyclerView();
    }



    /**
     * A pull-to-refresh reloads the whole list; the request has no page argument, so each load
     * replaces the data.
     */
    @Override
    protected void onRefreshView() {
        getData();
    }

    /**
     * Left empty because paging is disabled in `initRecyclerView`.
     */
    @Override
    protected void onLoadMoreView() {

    }

    private void setListener() {
        EffectUtil.addClickEffect(tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `isEmpty()` is checked first, so an empty list allows adding without reading the
                // size. The size check then allows up to the limit: with 9 members the add screen
                // opens, and with 10 the limit toast shows.
                if(adapter.isEmpty()||adapter.getData().size()<10){    //最多10人
                    FamilyAddActivity.appStart();
                }else{
                    ToastUtil.toast(R.string.wise_family_manager_max_people);
                }
            }
        });

    }


    private void initRecyclerView() {
        lorsavioCoreRecyclerview = findViewById(R.id.lorsavioCoreRecyclerview);
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview);
        FamilyManagerDelegate lorsavioDelegate = new FamilyManagerDelegate();
        // The item-level callbacks do nothing. Taps on a member's info area and card icon are
        // wired per row inside `FamilyManagerDelegate.onBindViewHolder`.
        lorsavioDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<FamilyVo>() {
            @Override
            public void onItemClick(ArrayList<FamilyVo> data, int position) {
            }

            @Override
            public boolean onItemLongClick(ArrayList<FamilyVo> data, int position) {
                return true;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<FamilyVo> data, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<FamilyVo> data, int position) {
                return false;
            }
        });

        adapter = new CoreListAdapter<FamilyVo>(activity, lorsavioDelegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);

        // The whole member list comes back in one request, so load-more is turned off and
        // `onLoadMoreView` is never needed.
        setLoadMoreEnable(false);
    }


    /**
     * When logged out it only logs and leaves the current view and data unchanged, so no loading
     * view is shown.
     */
    private void getData() {
        if(!AccountSharpref.getInstance().getLoginState()){
            LogUtil.e("not login");
            return;
        }


        ArrayMap<String, String> requestHeader = new ArrayMap<>();
        requestHeader.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        // The two service headers choose the remote service and method. The body is the positional
        // argument list `callParam`.
        requestHeader.put("X-Service-Id", "cas.familyService");
        requestHeader.put("X-Service-Method", "getFamilyMemberList");
        ArrayList<Object> callParam = new ArrayList<>();
        // Sends a single boolean argument to `getFamilyMemberList`.
        callParam.add(true);
        CommonPostManager.postList(activity, requestHeader, callParam, FamilyVo.class, new BaseObserver<ArrayList<FamilyVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                // The loading view replaces the list until one of the success or error handlers
                // swaps it out.
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<FamilyVo> familyVos) {
                // A null or empty result clears the adapter and switches to the empty view.
                if(familyVos==null||familyVos.isEmpty()){
                    adapter.setData(new ArrayList<FamilyVo>());
                    showEmptyView();
                }else{
                    // The content view is restored before new data is set, so the list becomes
                    // visible with the fresh rows.
                    restoreView();
                    adapter.setData(familyVos);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Shows the full-screen error view with the server code and message. The adapter
                // keeps whatever data it had before.
                showErrorView(code,msg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }


    /**
     * Delivered on the main thread, so `getData` can touch views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FamilyInfoEvent familyInfoEvent) {
        //家人信息修改事件 刷新列表接口
        getData();
    }
}
