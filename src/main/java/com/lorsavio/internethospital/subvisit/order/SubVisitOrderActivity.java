/*
 * Hosts a five-tab screen of revisit orders, each tab a SubVisitOrderFragment built with a number
 * from 1 to 5. The launching intent carries the starting tab index. initView links the TabLayout
 * to the ViewPager and fills the pager through SubVisitOrderTabAdapter.
 */
package com.lorsavio.internethospital.subvisit.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.order.fragment.SubVisitOrderFragment;

import java.util.ArrayList;

public class SubVisitOrderActivity extends BaseActivity {
    public final static String AROUTER_PATH = "/internethospital/subvisit/SubVisitOrderActivity";
    private TabLayout tab;
    private ViewPager viewpager;
    int position;

    /**
     * Callers pass the tab index to open, and onCreate falls back to 0 when the "position" extra
     * is absent.
     */
    public static void actStart(Context context, int position) {
        Intent intent = new Intent(context, SubVisitOrderActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_base_tab);
        position = getIntent().getIntExtra("position", 0);
        initLayout();
        initView();
    }

    SubVisitOrderTabAdapter adapter;

    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("复诊配药");
        tab = findViewById(R.id.tab);
        viewpager = findViewById(R.id.viewpager);
        // Linking the tabs before the adapter is set lets the TabLayout rebuild its tabs from the
        // pager once the adapter arrives.
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);

        // List order fixes page order, so fragment k+1 sits at pager index k; position 3, for
        // example, opens the fragment built with 4.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        SubVisitOrderFragment fragment_all = SubVisitOrderFragment.newInstance(1);
        SubVisitOrderFragment fragment_wait_pay = SubVisitOrderFragment.newInstance(2);
        SubVisitOrderFragment fragment_wait_take = SubVisitOrderFragment.newInstance(3);
        SubVisitOrderFragment fragment_wait_used = SubVisitOrderFragment.newInstance(4);
        SubVisitOrderFragment fragment_finish = SubVisitOrderFragment.newInstance(5);
        fragments.add(fragment_all);
        fragments.add(fragment_wait_pay);
        fragments.add(fragment_wait_take);
        fragments.add(fragment_wait_used);
        fragments.add(fragment_finish);

        adapter = new SubVisitOrderTabAdapter(baseActivity.getSupportFragmentManager(), fragments);
        // Keeping all five pages offscreen avoids recreating fragments when the user moves between
        // tabs.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(position);
    }

    @Override
    protected void onRefreshView() {
    }
}
