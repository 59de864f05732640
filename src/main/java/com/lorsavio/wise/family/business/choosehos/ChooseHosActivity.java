/*
 * Shows a list of organisations fetched once from the server, lets the user narrow it by typing,
 * and returns the tapped entry to the caller with RESULT_OK. Callers open it for a result through
 * either appStart overload. onCreate builds the list and search box, then sends the request. A
 * successful response fills the adapter and keeps a copy in allOrg, which the search pipeline
 * filters. Each text change goes through an emitter captured by Observable.create into a 500 ms
 * debounce, after which the filtered list replaces the adapter's data on the main thread.
 */
package com.lorsavio.wise.family.business.choosehos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.FilterEmoji;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.family.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * description: 选择医院
 */
public class ChooseHosActivity extends BaseListActivity {

    /**
     * Result extra key. Its value is the chosen OrgBaseVo serialized with fastjson's
     * JSON.toJSONString, so the caller must parse the string back into an object.
     */
    public static final String INTENT_HOSPITAL = "hospital";

    private EditText etSearch;
    private RecyclerView lorsavioCoreRecyclerview;

    private CoreListAdapter<OrgBaseVo> adapter;

    //----search
    private ArrayList<OrgBaseVo> allOrg;
    /**
     * Set when the debounced Observable is subscribed inside initEtSearch. afterTextChanged pushes
     * every edit into it, so the subscription must already exist before the first keystroke.
     */
    private ObservableEmitter<String> etSearchEmitter;

    /**
     * 普通方式启动
     */
    public static void appStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseHosActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * fragment 启动本界面
     */
    public static void appStart(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ChooseHosActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout, because its findViewById calls look up views
        // in this layout.
        setContentView(R.layout.wise_family_activity_choose_hos);
        initLayout();
        getData();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The recycler view is built before the search box, because the search subscriber writes
        // into adapter.
        initRecyclerView();
        initEtSearch();
    }

    // ----------------------- search ------------------------
    private void initEtSearch() {
        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new FilterEmoji(etSearch, activity));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etSearchEmitter.onNext(s.toString());
            }
        });

        //给EditText设置事件监听并将其转换为Observable
        Observable<String> etSearch = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Runs synchronously when subscribe is called below, since trampoline keeps it on
                // the current thread. The emitter is therefore stored before initEtSearch returns.
                etSearchEmitter = e;
            }
        });

        // Only the last text after 500 ms without edits reaches the filter. Typing "ab" quickly
        // gives one filter call for "ab", not one for "a" and one for "ab". Results are delivered
        // on the main thread because they update the adapter.
        etSearch.debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ArrayList<OrgBaseVo> searchResult = filterOrg(s);
                        // searchResult is null when no list has been loaded, and it is passed to
                        // the adapter as it is.
                        adapter.setData(searchResult);
                    }
                });
    }

    /**
     * Returns null when nothing is loaded. An empty query returns a new list holding every entry.
     * Otherwise it keeps entries whose non-empty orgFullName contains the query, matching
     * case-sensitively: "City" matches "City Hospital" but not "city clinic".
     */
    private ArrayList<OrgBaseVo> filterOrg(String query){
        if (allOrg == null || allOrg.isEmpty()) {
            return null;
        }
        // 过滤结果
        ArrayList<OrgBaseVo> filterOrg = new ArrayList<>();

        for (OrgBaseVo item : allOrg) {
            if (TextUtils.isEmpty(query) || (!TextUtils.isEmpty(item.orgFullName) && item.orgFullName.contains(query))) {
                filterOrg.add(item);
            }
        }

        return filterOrg;
    }

    // ----------------------- view ------------------------

    private void initRecyclerView() {
        lorsavioCoreRecyclerview = (RecyclerView) findViewById(R.id.lorsavioCoreRecyclerview);
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview, R.color.lorsavio_core_divider, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp_0);
        ChooseHosDelegate delegate = new ChooseHosDelegate();
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<OrgBaseVo>() {
            @Override
            public boolean onItemLongClick(ArrayList<OrgBaseVo> data, int position) {
                return true;
            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<OrgBaseVo> data, int position) {
                return false;
            }

            @Override
            public void onItemClick(ArrayList<OrgBaseVo> data, int position) {
                // data is the adapter's current list, so during a search the position indexes the
                // filtered results, not allOrg.
                OrgBaseVo orgBaseVo = data.get(position);
                if (orgBaseVo == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(INTENT_HOSPITAL, JSON.toJSONString(orgBaseVo));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemViewClick(View view, ArrayList<OrgBaseVo> data, int position) {

            }
        });

        adapter = new CoreListAdapter<>(activity, delegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);
        // The list is loaded once in getData, so pull-to-refresh and paging are turned off and the
        // two hooks below stay empty.
        setRefreshEnable(false);
        setLoadMoreEnable(false);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    private void getData() {
        // When not logged in, no request is sent. The list stays empty and allOrg stays null, so
        // searches produce null.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        ArrayMap<String, String> headers = new ArrayMap<>();
        // The request is described entirely by headers: the stored access token plus the service
        // id and method values below.
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.cardService");
        headers.put("X-Service-Method", "findOpenCardOrg");

        ArrayList<Object> params = new ArrayList<>();
        // The remote method is called with a single boolean argument.
        params.add(false);

        CommonPostManager.postList(activity, headers, params, OrgBaseVo.class, new BaseObserver<ArrayList<OrgBaseVo>>() {
            @Override
            protected void onHandleSuccess(ArrayList<OrgBaseVo> data) {
                // On a null or empty response the empty view is shown and allOrg is left unset.
                if (data == null || data.isEmpty()) {
                    showEmptyView();
                } else {
                    restoreView();
                    // ArrayList.clone gives a shallow copy, so allOrg keeps the full list whatever
                    // later happens to the list held by the adapter.
                    allOrg = (ArrayList<OrgBaseVo>) data.clone();
                    adapter.setData(data);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorView(code, msg);
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            public void onHandlePrePare(Disposable d) {
                // The loading view appears once the request is subscribed, before any success or
                // error callback.
                showLoadingView();
            }
        });
    }
}
