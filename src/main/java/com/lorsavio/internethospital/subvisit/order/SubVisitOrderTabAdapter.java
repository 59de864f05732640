/*
 * Feeds a pager from a caller-supplied fragment list and names each page from a fixed five-title
 * array by the same index.
 */
package com.lorsavio.internethospital.subvisit.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 复诊订单页签：全部、待付款、待接诊、进行中、待评价。
 * Titles are matched to the fragments by index, in the order SubVisitOrderActivity adds them.
 */
public class SubVisitOrderTabAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[]{"全部", "待付款", "待接诊", "进行中", "待评价"};
    private ArrayList<Fragment> fragments;

    public SubVisitOrderTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes by the caller show up in getItem and
        // getCount.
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
        // The page count comes from the fragment list, so that list must hold at most five
        // fragments or this lookup runs past the titles array.
        return titles[position];//页卡标题
    }
}
