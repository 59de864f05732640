/*
 * Placeholder tab for messages that only inflates its layout and runs the base layout setup.
 */
package com.lorsavio.app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsavio.app.R;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;

/**
 * 消息
 */

public class NewsFragment extends BaseFragment {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_news, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // There is no own initLayout override, so the base class version runs.
        initLayout();
    }

    @Override
    protected void onRefreshView() {

    }
}
