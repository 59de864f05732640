/*
 * Hosts the medication reminder screen: a toolbar whose single right button opens
 * AddMedicationReminderActivity, two text tabs and a ViewPager holding the today-reminder and
 * medication-record fragments. Tab index 0 is today and 1 is record in tabViews, fragmentList and
 * the click listeners alike, so these orders must stay aligned. Page changes recolour the tab
 * texts through changeTab, and scroll offsets slide the half-width indicator vFlag under the
 * active tab. initView must run before initData because initData uses the views it finds.
 */
package com.lorsavio.libs.businessmedicalremind.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavio.libs.businessmedicalremind.R;
import com.lorsavio.libs.businessmedicalremind.ui.fragment.FragmentMedicationRecord;
import com.lorsavio.libs.businessmedicalremind.ui.fragment.FragmentTodyRemind;
import com.lorsavio.libs.businessmedicalremind.ui.view.ViewPagerScroller;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.util.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MedicationReminderActivity extends BaseActivity {

    DallavanToolbar actionbar;
    View vFlag;
    ViewPager viewpager;
    TextView tvTodyRemind;
    TextView tvMedicationRecord;

    private List<TextView> tabViews;
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Holds half the screen width in pixels, one tab's width, not the full width; it is both the
     * indicator's width and its full travel distance.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_reminder);
        initView();
        initData();
    }

    /**
     * Finds the views and sets up the toolbar; initLayout is called first so the base activity's
     * layout setup is in place before lookups.
     */
    private void initView() {
        initLayout();
        actionbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        vFlag = findViewById(R.id.vFlag);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tvTodyRemind = (TextView) findViewById(R.id.tvTodyRemind);
        tvMedicationRecord = (TextView) findViewById(R.id.tvMedicationRecord);
        actionbar.setTitle("用药提醒");
        // onItemClick ignores the config it is given, so any right button opens the add screen;
        // only one button is added below.
        actionbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig config) {
                Intent intent = new Intent(activity, AddMedicationReminderActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
        });
        ArrayList<TitleButtonConfig> rightbuttons = new ArrayList<>();
        TitleButtonConfig bd = new TitleButtonConfig();
        bd.name = "添加";
        rightbuttons.add(bd);
        actionbar.setTitleButton(rightbuttons);
    }

    /**
     * Wires tabs to pages, fits the indicator to one tab and attaches the adapter and page
     * listener.
     */
    private void initData() {
        tvMedicationRecord.setOnClickListener(new MyOnClickListener(1));
        tvTodyRemind.setOnClickListener(new MyOnClickListener(0));

        tabViews = new ArrayList<>();
        tabViews.add(tvTodyRemind);
        tabViews.add(tvMedicationRecord);
        fragmentList = new ArrayList<>();
        //改变viewpager动画时间
        try {
            // Replaces ViewPager's private mScroller by reflection; if the field cannot be found
            // or set, the exception is printed and the pager keeps its default scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller mScroller = new ViewPagerScroller(activity);
            mField.set(viewpager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a 1080 px wide screen the indicator becomes 540 px, exactly one of the two tabs.
        ViewGroup.LayoutParams layoutParams = vFlag.getLayoutParams();
        screenWidth = ScreenUtil.getWidthPixels() / 2;
        layoutParams.width = screenWidth;
        FragmentMedicationRecord fragmentMedicationRecord = new FragmentMedicationRecord();
        FragmentTodyRemind fragmentTodyRemind = new FragmentTodyRemind();
        // Insertion order defines page indexes: today at 0, record at 1, matching tabViews.
        fragmentList.add(fragmentTodyRemind);
        fragmentList.add(fragmentMedicationRecord);
        // getItem returns the same held instances rather than new fragments, so each page keeps
        // one fragment object for the activity's life.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewpager.setAdapter(fragmentPagerAdapter);
        viewpager.addOnPageChangeListener(new MyOnPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    /**
     * 改变tab
     *
     * @param pos
     */
    public void changeTab(int pos) {
        // The selected index gets the theme colour and every other tab the main text colour; a pos
        // outside 0..1 leaves all tabs in the unselected colour.
        for (int i = 0; i < tabViews.size(); i++) {
            if (pos == i) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.wise_common_theme_color));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.lorsavio_core_text_main));
            }
        }
    }

    @Override
    protected void onRefreshView() {

    }

    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this tab jumps to.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // false jumps straight to the page without the smooth-scroll animation.
            viewpager.setCurrentItem(index, false);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int pos) {
            changeTab(pos);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the leftmost visible page and arg1 the fraction scrolled toward the next;
            // halfway from page 0 to 1 with a 540 px tab the indicator moves 270 px.
            if (arg0 == 0) {
                vFlag.setTranslationX(screenWidth * arg1);
            }
            // Page 1 is the last page, so the indicator is pinned at one tab width.
            if (arg0 == 1) {
                vFlag.setTranslationX(screenWidth);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
