/*
 * Finds the device's position, or takes a place picked on the search screen, then fetches
 * drugstores for a prescription near it and returns the chosen store as JSON. On create it parses
 * the caller's extras, builds the layout, then requests fine-location permission and starts
 * positioning under a ten-second timeout. Either a location fix or a search result goes to
 * updateLocation, which stores curLocation, resets the paging cursor endStoreId and calls getData.
 * getData pages by sending back the cursor from the previous response and accumulates stores in
 * pickList. A failed or timed-out positioning shows an error overlay that offers manual search.
 */
package com.lorsavio.internethospital.business.selfpick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.lorsavio.commonlib.activity.BaseListActivity;
import com.lorsavio.hospitalpatient.baidulocationlib.PositionUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.thirdpart.rxpermissions2.RxPermissions;
import com.lorsavio.hospitalpatient.corelib.utils.DataConverUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.view.loadview.LoadViewHelper;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.selfpick.model.LocationVo;
import com.lorsavio.internethospital.business.selfpick.net.SelfPickMainResponse;
import com.lorsavio.internethospital.business.selfpick.net.SelfPickResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/** 自取列表 */

public class SelfPickActivity extends BaseListActivity{
    /**
     * This value is in milliseconds for postDelayed, so positioning that reports nothing within 10
     * seconds is treated as an error.
     */
    private static final int TIME_OUT = 10000;//超时
    /**
     * Both routes to the search screen use this request code, and onActivityResult matches on it.
     */
    private static final int RESULT_CODE_LOCAION_SEARCH = 100;

    private PositionUtil positionUtil;
    private RxPermissions rxPermissions;
    private CoreListAdapter<SelfPickResponse> adapter;
    /**
     * The Handler is created with the activity, so timeoutRunnable and the locationError it calls
     * run on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //定位超时
            locationError();
        }
    };

    private LinearLayout llAllView;
    private RecyclerView recyclerView;
    private LinearLayout llLocation;
    private TextView tvLocation;

    protected LoadViewHelper locationErrorHelper;
    private View locationErrorView;

    /**
     * Stays null until a location arrives, and getData does nothing while it is null.
     */
    private LocationVo curLocation;
    private SelfPickResponse prePickResponse;
    private String recipeId;
    private String personName;
    private String personPhone;
    /**
     * Paging cursor. When null or empty, the next request fetches the first page; otherwise it
     * carries the cursor from the previous response.
     */
    private String endStoreId;
    /**
     * Holds every page loaded for the current location; it is cleared when a first page arrives.
     */
    private ArrayList<SelfPickResponse> pickList = new ArrayList<>();

    /**
     * prePickResponse travels as JSON so the previously chosen store can be marked; the chosen
     * store comes back in "param" under RESULT_OK.
     */
    public static void appStart(Activity activity, int requestCode, SelfPickResponse prePickResponse,
                                String recipeId, String personName, String personPhone) {
        Intent intent = new Intent(activity, SelfPickActivity.class);
        intent.putExtra("param", JSON.toJSONString(prePickResponse));
        intent.putExtra("recipeId", recipeId);
        intent.putExtra("personName", personName);
        intent.putExtra("personPhone", personPhone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_activity_self_pick);

        rxPermissions = new RxPermissions(this);

        parseIntent();
        initLayout();
        // Positioning starts after initLayout because its callbacks use the views and the error
        // helper created there.
        locationStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search or missing data leaves the current location and list untouched.
        if(RESULT_CODE_LOCAION_SEARCH == requestCode && RESULT_OK == resultCode && null != data) {
            String param = data.getStringExtra("param");
            // The JSON sent by LocationSearchActivity is parsed back into a LocationVo;
            // updateLocation ignores a null result.
            LocationVo locationVo = DataConverUtil.convertAtoB(param, LocationVo.class);
            updateLocation(locationVo);
        }
    }

    @Override
    protected void onRefreshView() {
        // Clearing the cursor makes getData request the first page, and onHandleSuccess then
        // clears pickList before adding that page.
        endStoreId = null;
        getData();
    }

    @Override
    protected void onLoadMoreView() {
        // Load more keeps endStoreId, so the request continues after the last store received.
        getData();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        tvLocation = findViewById(R.id.tvLocation);
        llAllView = findViewById(R.id.llAllView);
        llLocation = findViewById(R.id.llLocation);
        recyclerView = findViewById(R.id.recyclerView);

        initRecyclerView();
        // locationErrorHelper is created here, before any callback can reach showLocaitonErrorView
        // or updateLocation, which both use it.
        initLocationErrorView();
        initLocation();

        EffectUtil.addClickEffect(llLocation);
        llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationSearchActivity.appStart(baseActivity, RESULT_CODE_LOCAION_SEARCH);
            }
        });
    }

    /** 解析传入参数 */
    private void parseIntent() {
        Intent intent = getIntent();
        // Without an intent every parsed field stays null and is sent as null in later requests.
        if(null == intent) {
            return;
        }

        prePickResponse = DataConverUtil.convertAtoB(intent.getStringExtra("param"), SelfPickResponse.class);
        recipeId = intent.getStringExtra("recipeId");
        personName = intent.getStringExtra("personName");
        personPhone = intent.getStringExtra("personPhone");
    }

    /** 定位失败 */
    private void initLocationErrorView() {
        // The helper overlays llAllView, so the error view covers the content until restore is
        // called.
        locationErrorHelper = new LoadViewHelper(this, llAllView);
        locationErrorView = LayoutInflater.from(this).inflate(R.layout.hospat_selfpick_location_error, null);
        TextView tvManual = locationErrorView.findViewById(R.id.tvManual);
        EffectUtil.addClickEffect(tvManual);
        tvManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationSearchActivity.appStart(baseActivity, RESULT_CODE_LOCAION_SEARCH);
            }
        });
    }
    
    private void showLocaitonErrorView() {
        locationErrorHelper.showView(locationErrorView);
    }
    
    /** 初始化百度定位*/
    private void initLocation() {
        positionUtil = new PositionUtil();
        positionUtil.setCallback(new PositionUtil.PositionCallback() {
            @Override
            public void getLocation(BDLocation bdLocation) {
                // These three location type codes go to the error path; every other code is
                // converted into a LocationVo.
                if(167 == bdLocation.getLocType()
                        || 63 == bdLocation.getLocType()
                        || 62 == bdLocation.getLocType()) {
                    locationError();
                    return;
                }
                locationSuccess(LocationVo.convert(bdLocation));
            }

            @Override
            public void onConnectHotSpotMessage(String message, int code) {
                // Any hotspot message is handled as a positioning failure.
                locationError();
            }

            @Override
            public void getAddress(Address address) {

            }

            @Override
            public void getLatitudeAndLLongitude(double latitude, double longitude) {

            }

            @Override
            public void getPoi(List<Poi> poiList) {
            }
        });
    }

    /**开启定位*/
    private void locationStart() {
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) throws Exception {
                // Removing before posting keeps at most one pending timeout if this runs more than
                // once.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, TIME_OUT);
                showLoadingDialog();
                positionUtil.start();
            }
        });
    }

    /**关闭定位*/
    private void locationStop() {
        // Removing the pending timeout here means a late timeout cannot show the error overlay
        // after a success. This runs from onDestroy and from each positioning outcome.
        handler.removeCallbacks(timeoutRunnable);
        dismissLoadingDialog();
        positionUtil.stop();
    }

    /** 定位成功 */
    private void locationSuccess(LocationVo locationVo) {
        locationStop();

        updateLocation(locationVo);
    }

    /** 定位失败 可能超时*/
    private void locationError() {
        locationStop();

        showLocaitonErrorView();
    }

    /** 更新定位 */
    private void updateLocation(LocationVo locationVo) {
        if(null == locationVo) {
            return;
        }
        // A new location removes any earlier error overlay before the list reloads.
        locationErrorHelper.restore();

        curLocation = locationVo;
        // Resetting the cursor makes the next getData a first-page request for the new place.
        endStoreId = null;
        /** 更新控件数据*/
        tvLocation.setText(TextUtils.isEmpty(curLocation.address) ? curLocation.name : curLocation.address);
        tvLocation.setSelected(true);
        /** 更新列表数据 */
        getData();
    }

    /** 配置列表*/
    private void initRecyclerView() {
        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_divider,
                R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp_0);

        SelfPickViewDelegate searchViewDelegate = new SelfPickViewDelegate();
        searchViewDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<SelfPickResponse>() {
            @Override
            public void onItemClick(ArrayList<SelfPickResponse> arrayList, int position) {
                SelfPickResponse selfPickResponse = arrayList.get(position);
                if(null == selfPickResponse) {
                    return;
                }
                // The current coordinates are copied into the chosen store before it is returned,
                // so the caller gets the position the list was fetched for.
                if(null != curLocation) {
                    selfPickResponse.latitude = curLocation.latitude;
                    selfPickResponse.longitude = curLocation.longitude;
                }
                Intent intent = new Intent();
                intent.putExtra("param", JSON.toJSONString(selfPickResponse));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(ArrayList<SelfPickResponse> arrayList, int position) {
                return true;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<SelfPickResponse> arrayList, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<SelfPickResponse> arrayList, int position) {
                return false;
            }
        });
        adapter = new CoreListAdapter<>(baseActivity, searchViewDelegate);
        recyclerView.setAdapter(adapter);
    }

    /**获取列表数据*/
    public void getData() {
        // Nothing is requested until a location exists, so a refresh before the first fix does
        // nothing.
        if(null == curLocation) {
            return;
        }

        // The service, the method name and the stored access token are all passed as request
        // headers.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        headers.put("X-Service-Method", "getDrugstoreList");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        // The body is a list holding a single parameter map.
        ArrayList<ArrayMap<String, String>> params = new ArrayList<>();
        ArrayMap<String, String> paramsSub = new ArrayMap<>();
        params.add(paramsSub);
        paramsSub.put("recipeId", recipeId);
        paramsSub.put("name", personName);
        paramsSub.put("longitude", String.valueOf(curLocation.longitude));
        paramsSub.put("latitude", String.valueOf(curLocation.latitude));
        paramsSub.put("phone", personPhone);
        // The cursor is sent only for follow-up pages; a first-page request leaves it out.
        if(!TextUtils.isEmpty(endStoreId)) {
            paramsSub.put("endStoreId", endStoreId);
        }
        NetManager.post(baseActivity, headers, params, SelfPickMainResponse.class, new BaseObserver<SelfPickMainResponse>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(SelfPickMainResponse result) {
                // An empty result without a cursor means the location has no stores at all, so
                // isEmpty is set. With a cursor it means there are no more pages.
                if(null == result || null == result.storeList || result.storeList.isEmpty()) {
                    //列表为空
                    if(TextUtils.isEmpty(endStoreId)) {
                        //第一次就为空
                        isEmpty = true;
                        showEmptyView();
                        return;
                    }
                    //第一次不为空, 没有更多
                    showEmptyView();
                    return;
                }
                restoreView();
                // An empty cursor at this point means the response is a first page, so stores from
                // an earlier location or refresh are dropped.
                if(TextUtils.isEmpty(endStoreId)) {
                    pickList.clear();
                }
                // Saved for the next load more, which sends it back as endStoreId to continue
                // after this page.
                endStoreId = result.endStoreId;

                // 标记之前选中的药店
                for (SelfPickResponse item : result.storeList) {
                    // SelfPickResponse.equals decides whether an item is the previously chosen
                    // store, and only the first match in the page is marked.
                    if(null != prePickResponse && item.equals(prePickResponse)) {
                        item.isCheck = true;
                        break;
                    }
                }

                pickList.addAll(result.storeList);
                // The whole accumulated list is passed each time, so the adapter shows every page
                // loaded so far.
                adapter.setData(pickList);
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Code "0" shows the empty view plus a toast; any other code shows the full error
                // view.
                if(TextUtils.equals("0", code)) {
                    showEmptyView();
                    showErrorToast(code, msg);
                } else {
                    showErrorView(code, msg);
                }
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }
}
