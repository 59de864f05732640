/*
 * Shows one or more prescriptions as swipeable pages, with one RecipeFragment per RecipeVo. The
 * list comes from one of three sources: the intent from the first actStart overload, a fetch from
 * the recipe service by order number, or a fetch by visit record. All three paths end in setData,
 * which builds the fragments and hands them to MyTabAdapter. onCreate reads the intent extras into
 * fields before the views are bound, and setData needs tab and viewpager already bound, so the
 * call order in onCreate matters. The network callbacks switch the base activity between its
 * loading, empty, error and normal content views.
 */
package com.lorsavio.internethospital.subvisit.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.RecipeVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.recipe.fragment.RecipeFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class RecipeTabActivity extends BaseActivity {

    private TabLayout tab;
    private ViewPager viewpager;

    //入参
    private PersonVo personVo;
    private VisitRecordVo visitRecordVo;
    /**
     * List passed in through the intent; when it is non-null and non-empty it wins over both fetch
     * paths.
     */
    ArrayList<RecipeVo> recipeVos;
    //服务入参编码
    private String orderNo;

    //选中的pos
    int position;

    /**
     * The extra keys written here must match those read back in initIntent, where the list is read
     * with getSerializableExtra.
     */
    public static void actStart(Context context, ArrayList<RecipeVo> recipeVo, int position, VisitRecordVo visitRecordVo, PersonVo personVo) {
        Intent intent = new Intent(context, RecipeTabActivity.class);
        intent.putExtra("personVo", personVo);
        intent.putExtra("data", recipeVo);
        intent.putExtra("position", position);
        intent.putExtra("visitRecordVo", visitRecordVo);
        context.startActivity(intent);
    }

    /**
     * Sends only an order number, so initIntent leaves the list, visit record and person null and
     * position 0, and initView falls through to the order number fetch.
     */
    public static void actStart(Context context, String orderNo) {
        Intent intent = new Intent(context, RecipeTabActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_base_tab);

        // initIntent must run before initView, since initView chooses the data source from the
        // fields it fills.
        initIntent();
        initLayout();
        initView();
    }

    private void initIntent() {
        recipeVos = (ArrayList<RecipeVo>) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        visitRecordVo = (VisitRecordVo) getIntent().getSerializableExtra("visitRecordVo");
        personVo = (PersonVo) getIntent().getSerializableExtra("personVo");
        orderNo = getIntent().getStringExtra("orderNo");
    }

    private void initView() {
        ((TextView)findViewById(R.id.tvTitle)).setText("处方预览");
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);

        // A non-empty passed list comes first, then a non-empty order number, then a visit record;
        // with none of them the pager never gets an adapter and shows nothing.
        if (recipeVos != null && !recipeVos.isEmpty()) {
            setData(recipeVos, personVo, visitRecordVo);
        } else if (!TextUtils.isEmpty(orderNo)) {
            taskGetDataByOrderNo();
        } else if (visitRecordVo != null) {
            taskGetDataByVisitId();
        }
    }

    /**
     * Created in setData and replaced each time setData runs.
     */
    MyTabAdapter adapter;

    private void setData(ArrayList<RecipeVo> data, PersonVo personVo, VisitRecordVo visitRecordVo) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (RecipeVo datum : data) {
            // The tab label is the 1-based list position found by indexOf, so the third recipe is
            // labelled "3"; each fragment receives its datum with that name already set.
            datum.putShowName(String.valueOf(data.indexOf(datum) + 1));
            fragments.add(RecipeFragment.newInstance(datum, personVo, visitRecordVo));
        }

        adapter = new MyTabAdapter(baseActivity.getSupportFragmentManager(), fragments, data);
        // A limit equal to the page count keeps every recipe fragment's view attached, instead of
        // only the pages next to the current one.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
        // Fetched lists use the same field, which stays 0 unless the intent supplied a position.
        viewpager.setCurrentItem(position);
        // The tabs are linked to the pager but hidden, so pages change only by swiping.
        tab.setVisibility(View.GONE);
    }

    @Override
    protected void onRefreshView() {

    }

    /**
     * 数据获取
     */

    /**
     * 根据就诊号获取处方列表
     */
    private void taskGetDataByVisitId() {
        // The headers name the remote service and method and carry the stored access token; the
        // list below is the positional argument list for that method.
        ArrayMap<String, String> arr = new ArrayMap<>();
        arr.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        arr.put("X-Service-Method", "findRecipeByVisitId");
        arr.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> list = new ArrayList<>();
        // Arguments are positional in the order orgId, visitId, patientId, so reordering them
        // changes what the service receives; visitRecordVo is non-null here because initView only
        // calls this method in that case.
        list.add(visitRecordVo.orgId);
        list.add(visitRecordVo.visitId);
        list.add(visitRecordVo.patientId);

        NetManager.postList(baseActivity, arr, list, RecipeVo.class, new BaseObserver<ArrayList<RecipeVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<RecipeVo> data) {
                // A null or empty result shows the empty view instead of building a pager with
                // zero pages.
                if (data == null || data.isEmpty()) {
                    showEmptyView();
                } else {
                    restoreView();
                    setData(data, personVo, visitRecordVo);
                }
            }

            @Override
            protected void onHandleError(String code, String message) {
                showErrorView(code, message);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * 根据处方单号获取处方列表
     */
    private void taskGetDataByOrderNo() {
        ArrayMap<String, String> arr = new ArrayMap<>();
        arr.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        arr.put("X-Service-Method", "findRecipeInfoByDrugOrderNo");
        arr.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> list = new ArrayList<>();
        list.add(orderNo);

        NetManager.postList(baseActivity, arr, list, RecipeVo.class, new BaseObserver<ArrayList<RecipeVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<RecipeVo> data) {
                if (data == null || data.isEmpty()) {
                    showEmptyView();
                } else {
                    restoreView();

                    // The intent supplies no person or visit record on this path, so those of the
                    // first returned recipe are shared by every page.
                    RecipeVo recipeVo = data.get(0);
                    setData(data, recipeVo.givePersonVo(), recipeVo.giveVisitRecordVo());
                }
            }

            @Override
            protected void onHandleError(String code, String message) {
                showErrorView(code, message);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * Pages come from a fixed fragment list and titles from the parallel data list, so both lists
     * must match in size and order; setData guarantees this by building the fragments from the
     * data.
     */
    static class MyTabAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<RecipeVo> data) {
            super(fm);
            this.fragments = fragments;
            this.data = data;
        }

        ArrayList<RecipeVo> data;

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).giveShowName();
        }

        /**
         * The id is the index, so FragmentPagerAdapter tags each fragment by its position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
