/*
 * Shows a swipeable set of guide pages, one CommonFragment per entry in the guide_res array, with
 * matching title and subtitle strings. The intent extra "flag", defaulting to 1, decides what goIn
 * does. With 1, it records that the guide has been shown, opens the main tab route and closes.
 * With 2, it only closes, and other values do nothing.
 */
package com.lorsavio.libs.businessguide;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorsavio.libs.businessguide.fragment.CommonFragment;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AppSharpref;

public class GuideActivity extends BaseActivity {


    GuideAdapter pagerAdapter;
    ViewPager viewPager;
    public int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        this.flag = getIntent().getIntExtra("flag",1);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new GuideAdapter(getSupportFragmentManager());
        // guide_title and guide_sub_title must have at least as many entries as guide_res, or the
        // loop indexes past their ends.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.guide_res);
        String[] titles = getResources().getStringArray(R.array.guide_title);
        String[] subTitles = getResources().getStringArray(R.array.guide_sub_title);
        int size = typedArray.length();
        for (int i = 0; i < size; i++) {
            // Only the last page is told it is last (i == size - 1), e.g. page 2 of 3.
            Fragment fragment = CommonFragment.getInstance(typedArray.getResourceId(i, 0), titles[i], subTitles[i], i == size - 1);
            pagerAdapter.addItem(fragment);
        }
        // Resource ids were already copied out in the loop, so the TypedArray can be released
        // here.
        typedArray.recycle();
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.lorsavio_core_white), 0);
        StatusBarUtil.setLightMode(activity);
    }


    public void goIn() {
        if(flag == 1){
            AppSharpref.getInstance().setShowGuide(false);
            ARouter.getInstance().build("/wise_app/home/mainTabActivity").greenChannel()
                    .navigation();
            finish();
        }else if(flag == 2){
            finish();
        }

    }
}
