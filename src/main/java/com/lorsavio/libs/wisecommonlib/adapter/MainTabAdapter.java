/*
 * Supplies one page per fragment in the given list; position i maps to index i.
 */
package com.lorsavio.libs.wisecommonlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页底部各标签的页面，按列表顺序
 */
public class MainTabAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MainTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference, so later changes to it show through.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
