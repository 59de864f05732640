/*
 * Hosts a four-tab screen of medicine orders, each tab a MedicalOrderFragment built with its own
 * filter string. onCreate reads the requested tab index from the launching intent, then initView
 * wires the TabLayout to the ViewPager and fills it through MyTabAdapter. The adapter serves
 * fragments from a list and titles from a fixed array, both by the same index.
 */
package com.lorsavio.internethospital.subvisit.medicalorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.medicalorder.fragment.MedicalOrderFragment;

import java.util.ArrayList;

public class MedicalOrderTabActivity extends BaseActivity {
    public final static String AROUTER_PATH = "/internethospital/subvisit/MedicalOrderTabActivity";
    private TabLayout tab;
    private ViewPager viewpager;
    int position;

    /**
     * The tab index travels as the "position" extra, and onCreate reads it back with a default of
     * 0, so an intent without it opens the first tab.
     */
    public static void actStart(Context context, int position) {
        Intent intent = new Intent(context, MedicalOrderTabActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    static class MyTabAdapter extends FragmentPagerAdapter {
        /**
         * getPageTitle indexes this array directly, so the fragment list passed in must not hold
         * more than these four entries.
         */
        private String[] tags = new String[]{"全部", "待付款",  "待取药", "待评价"};
        private ArrayList<Fragment> fragments;
        public MyTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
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
            return tags[position];//页卡标题
        }
        @Override
        public long getItemId(int position) {
            // Returning the index as the item id means FragmentPagerAdapter finds an already-added
            // fragment again by its position.
            return position;
        }
    }
    MyTabAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_base_tab);
        position = getIntent().getIntExtra("position", 0);
        initLayout();
        initView();
    }
    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("药品订单");
        tab = findViewById(R.id.tab);
        viewpager = findViewById(R.id.viewpager);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);

        // The order of this list decides both the title each fragment shows under and which page a
        // given position opens. For example, position 2 selects the fragment built with "23",
        // under the third title.
        ArrayList<Fragment> fragments = new ArrayList<>();
        MedicalOrderFragment allFragment = MedicalOrderFragment.newInstance("");
        MedicalOrderFragment waitPayFragment = MedicalOrderFragment.newInstance("11");
        MedicalOrderFragment waitTakeFragment = MedicalOrderFragment.newInstance("23");
        MedicalOrderFragment waitReviewFragment = MedicalOrderFragment.newInstance("05");
        fragments.add(allFragment);
        fragments.add(waitPayFragment);
        fragments.add(waitTakeFragment);
        fragments.add(waitReviewFragment);

        adapter = new MyTabAdapter(baseActivity.getSupportFragmentManager(), fragments);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild the fragments.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
        // This runs after setAdapter because the pager has no pages to select before an adapter is
        // attached.
        viewpager.setCurrentItem(position);
    }
    @Override
    protected void onRefreshView() {
    }
}
