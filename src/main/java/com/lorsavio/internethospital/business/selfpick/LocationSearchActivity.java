/*
 * Lets the user type a keyword, searches places for it page by page, and returns the tapped place
 * to the caller as JSON. A position search helper runs the search, and its callback converts the
 * results into LocationVo items. The inherited pageNo decides whether a page replaces or extends
 * the adapter's data. The enter key, refresh and load more all call one search method, which reads
 * the keyword last stored in key. The helper is created during layout setup and released in
 * onDestroy, so initLayout must run before any search.
 */
package com.lorsavio.internethospital.business.selfpick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.lorsavio.commonlib.activity.BaseListActivity;
import com.lorsavio.hospitalpatient.baidulocationlib.PositionSearchUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.FilterEmoji;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.selfpick.model.LocationVo;

import java.util.ArrayList;

public class LocationSearchActivity extends BaseListActivity{
    private RecyclerView recyclerView;
    private EditText etkeyWord;
    private ImageView ivClear;
    private CoreListAdapter<LocationVo> adapter;

    private PositionSearchUtil positionSearchUtil;
    private String key;


    /**
     * Starts this screen for a result. The picked place comes back in the "param" extra under
     * RESULT_OK, so the caller must check the same requestCode in onActivityResult.
     */
    public static void appStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LocationSearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_activity_location_search);

        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // positionSearchUtil is set in initLocation, which initLayout calls from onCreate, so it
        // exists here once onCreate has completed.
        positionSearchUtil.destroy();
    }

    @Override
    protected void onRefreshView() {
        // Refresh and load more share one search call; the page fetched depends only on the
        // inherited pageNo at that moment.
        locationSearch();
    }

    @Override
    protected void onLoadMoreView() {
        locationSearch();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        recyclerView = findViewById(R.id.recyclerView);
        etkeyWord = findViewById(R.id.etkeyWord);
        ivClear = findViewById(R.id.ivClear);

        initRecyclerView();

        initLocation();

        etkeyWord.addTextChangedListener(new FilterEmoji(etkeyWord, this));
        etkeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // An enter press delivers a down and an up event. The down is consumed without
                // searching, so one press triggers a single search on the up. Actions with no
                // KeyEvent return false and fall to the default editor handling.
                if (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // The keyword is captured only here, so text typed after the last enter is not
                    // used by refresh or load more.
                    key = etkeyWord.getText().toString();
                    locationSearch();
                    return true;
                }
                return false;
            }
        });

        //清空编辑框
        etkeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while text exists. INVISIBLE rather than GONE keeps
                // its layout space, so the field does not shift.
                if(TextUtils.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        EffectUtil.addClickEffect(ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides the clear icon again;
                // the current list and key are left unchanged.
                etkeyWord.setText("");
            }
        });
    }

    /** 地址查询 */
    private void initLocation() {
        positionSearchUtil = new PositionSearchUtil();
        positionSearchUtil.setCallback(new PositionSearchUtil.PositionSearchCallback() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result, a null list and an empty list are all treated as nothing found
                // and handled by locationEmpty.
                if(null == poiResult || null == poiResult.getAllPoi() || poiResult.getAllPoi().isEmpty()) {
                    //地点列表为空时
                    locationEmpty();
                    return;
                }
                // LocationVo.convert maps the result's list into the ArrayList that
                // locationSuccess expects.
                locationSuccess(LocationVo.convert(poiResult.getAllPoi()));
            }

            // The detail and indoor callbacks are required by the callback interface but do
            // nothing here.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

    private void locationSearch() {
        // The loading view stays until a callback calls restoreView or showEmptyView.
        showLoadingView();
        // The city is fixed, while key, pageNo and pageSize come from current state, so pageNo 2
        // with pageSize 10 asks for the second page of ten.
        positionSearchUtil.searchInCity("深圳", key, pageNo, pageSize);
    }

    private void locationSuccess(ArrayList<LocationVo> dataList) {
        restoreView();
        // Page 1 replaces the adapter's data and later pages append, so a load more on page 3 adds
        // its rows after the first two pages.
        if (1 == pageNo) {
            adapter.setData(dataList);
        } else {
            adapter.addData(dataList);
        }
    }

    private void locationEmpty() {
        showEmptyView();
        // On the first page a dedicated no-result layout replaces the generic empty view; later
        // pages show only the generic empty state.
        if(1 == pageNo) {
            loadViewHelper.showViewById(R.layout.hospat_location_search_error);
        }
    }

    private void initRecyclerView() {
        // The list starts in the empty state until the first search returns.
        showEmptyView();
        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_divider,
                R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp_0);

        LocationSearchViewDelegate searchViewDelegate = new LocationSearchViewDelegate();
        searchViewDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<LocationVo>() {
            @Override
            public void onItemClick(ArrayList<LocationVo> arrayList, int position) {
                LocationVo locationVo = arrayList.get(position);
                if(null == locationVo) {
                    return;
                }
                Intent data = new Intent();
                // The place is serialized with fastjson; SelfPickActivity parses it back into a
                // LocationVo through DataConverUtil.convertAtoB.
                data.putExtra("param", JSON.toJSONString(locationVo));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public boolean onItemLongClick(ArrayList<LocationVo> t, int position) {
                // Returning true consumes long presses without doing anything.
                return true;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<LocationVo> arrayList, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<LocationVo> t, int position) {
                return false;
            }
        });
        adapter = new CoreListAdapter<>(baseActivity, searchViewDelegate);
        recyclerView.setAdapter(adapter);
    }
}
