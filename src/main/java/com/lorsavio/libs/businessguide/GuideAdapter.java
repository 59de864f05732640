/*
 * Pager adapter over a list it owns, growing by one page per addItem call; each add notifies the
 * pager so the new count takes effect at once.
 */
package com.lorsavio.libs.businessguide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的页面适配器，页面按 addItem 的顺序排列
 */
public class GuideAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public GuideAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow insertion order, so the first fragment added is page 0.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
