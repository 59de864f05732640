/*
 * Shows a searchable list of cities and returns the one the user taps to the caller, as JSON under
 * INTENT_CITY. onCreate builds the list and the search box, then loads every city from RegionCache
 * into allRegionVos, which both the adapter and the search filter read. Typing is pushed through
 * an RxJava emitter and debounced by 500 ms before filter rebuilds the adapter's data from
 * allRegionVos. getData and handleNetData form a second path: they ask the server for open cities
 * and, on an IO thread, rebuild allRegionVos from the cached entries matching each returned region
 * code. Refresh and load-more are both switched off.
 */
package com.lorsavio.libs.wisecommonlib.business.choosecity;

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
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.FilterEmoji;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.cache.RegionCache;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.loataion.BaseRegionVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChooseCityActivity extends BaseListActivity {
    /**
     * Both starters use startActivityForResult, so the chosen city arrives in the caller's
     * onActivityResult under INTENT_CITY.
     */
    public static void appStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseCityActivity.class), requestCode);
    }

    public static void appStart(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ChooseCityActivity.class), requestCode);
    }

    private RecyclerView lorsavioCoreRecyclerview;
    private CoreListAdapter<BaseRegionVo> adapter;
    /**
     * Master list of selectable cities. filter reads from it, and the adapter is given either this
     * list or a filtered copy of it.
     */
    private ArrayList<BaseRegionVo> allRegionVos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_common_activity_choose_city);
        initLayout();
        getDataAll();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        initRecyclerView();
        initEtSearch();
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    private EditText etSearch;
    /**
     * Assigned when the search Observable is subscribed in initEtSearch; afterTextChanged uses it
     * to push each new text into the debounced stream.
     */
    private ObservableEmitter<String> etSearchEmitter;
    public static final String INTENT_CITY = "city";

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
                // Every keystroke is emitted, and the debounce below passes on only text that
                // stays unchanged for 500 ms. Typing "abc" quickly therefore filters once, for
                // "abc", rather than three times.
                etSearchEmitter.onNext(s.toString());
            }
        });
        // With subscribeOn(trampoline), the subscribe call runs on the current thread, so
        // etSearchEmitter is assigned before initEtSearch returns and before any text change can
        // reach afterTextChanged. debounce delivers on a computation thread, which is why
        // observeOn(mainThread) comes before touching the adapter.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                etSearchEmitter = emitter;
            }
        })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String input) throws Exception {
                        adapter.setData(filter(input));
                    }
                });

    }

    private void initRecyclerView() {
        lorsavioCoreRecyclerview = findViewById(R.id.lorsavioCoreRecyclerview);
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview, R.color.lorsavio_core_divider, R.dimen.dp_0_5,
                R.dimen.dp_0, R.dimen.dp_0);
        ChooseCityDelegate chooseCityDelegate = new ChooseCityDelegate();
        chooseCityDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<BaseRegionVo>() {
            @Override
            public boolean onItemLongClick(ArrayList<BaseRegionVo> dataList, int position) {
                return true;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<BaseRegionVo> dataList, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<BaseRegionVo> dataList, int position) {
                return false;
            }

            @Override
            public void onItemClick(ArrayList<BaseRegionVo> dataList, int position) {
                BaseRegionVo data = dataList.get(position);
                if (data == null) {
                    return;
                }
                Intent intent = new Intent();
                // The caller must parse this JSON string back into a BaseRegionVo.
                intent.putExtra(INTENT_CITY, JSON.toJSONString(data));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        adapter = new CoreListAdapter<>(activity, chooseCityDelegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);
        /**
         * 开关加载状态
         */
        setRefreshEnable(false);
        setLoadMoreEnable(false);
    }

    private void getDataAll() {
        // Loads the city list synchronously from the local cache, with no network request, and
        // shows it unfiltered.
        allRegionVos = RegionCache.getInstance().getCityList();
        adapter.setData(allRegionVos);
    }

    private void getData() {
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.regionService");
        headers.put("X-Service-Method", "findSeviceOpenCities");
        ArrayList params = new ArrayList();
        // The request body is an empty list; all selection data travels in the service headers.
        CommonPostManager.postList(activity, headers, params, ServiceCityResponse.class, new BaseObserver<ArrayList<ServiceCityResponse>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<ServiceCityResponse> data) {
                if (data == null || data.isEmpty()) {
                    showEmptyView();
                    return;
                }
                restoreView();
                // The server reply carries only region codes, so handleNetData rebuilds the
                // displayed cities from the local cache.
                handleNetData(data);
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

    private void handleNetData(final ArrayList<ServiceCityResponse> data) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Runs on an IO thread. The master list is emptied and refilled, in server order,
                // with each cached city whose code matches a returned region code. Codes absent
                // from the cache are skipped, so three codes with one unknown yield two cities.
                allRegionVos.clear();
                for (ServiceCityResponse tag : data) {
                    BaseRegionVo regionVo = RegionCache.getInstance().getCityByCityCode(tag.getRegionCode());
                    if (regionVo == null) {
                        continue;
                    }
                    regionVo.setHeadword();
                    allRegionVos.add(regionVo);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while rebuilding shows the generic error view with no message
                        // or code.
                        showErrorView(null, null);
                    }

                    @Override
                    public void onComplete() {
                        // Nothing is emitted through onNext; completion alone signals that
                        // allRegionVos is ready to display.
                        restoreView();
                        adapter.setData(allRegionVos);
                    }
                });

    }

    private ArrayList<BaseRegionVo> filter(String input) {
        // A null or empty master list yields null rather than an empty list, and that null goes
        // straight to adapter.setData.
        if (allRegionVos == null || allRegionVos.isEmpty()) {
            return null;
        }
        ArrayList<BaseRegionVo> result = new ArrayList<>();
        for (BaseRegionVo tag : allRegionVos) {
            // An empty input keeps every city. Otherwise a city is kept only when its name
            // contains the input as a case-sensitive substring. For example, input "an" keeps
            // "Nanjing" but drops "Ankara" and any entry with an empty city.
            if (!TextUtils.isEmpty(input) &&
                    (TextUtils.isEmpty(tag.city) || !tag.city.contains(input))) {
                continue;
            }
            result.add(tag);
        }
        return result;
    }

}
