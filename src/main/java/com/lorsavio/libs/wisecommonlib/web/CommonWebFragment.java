/*
 * Fragment version of the common web page: it inflates the layout from getContentViewId, adds
 * WiseJsInterface in initLayout and loads the url argument once the view exists. Subclasses change
 * only the layout, and initLayout still expects a web view in it.
 */
package com.lorsavio.libs.wisecommonlib.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseWebFragment;

/**
 * 公共网页碎片（路由 /wise_commonlib/web/CommonWebFragment）：打开参数 "url" 的网页，注入
 * {@link WiseJsInterface}。子类可用 getContentViewId 换布局（须含 lorsavioCoreWebview）。
 */
public class CommonWebFragment extends BaseWebFragment {

    public static final String ARGUMENT_URL = "url";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initLayout();
        // Missing arguments are handled like a missing url key, so load gets null in both cases.
        load(getArguments() == null ? null : getArguments().getString(ARGUMENT_URL));
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        if (lorsavioCoreWebview != null) {
            // The bridge gets the hosting activity as its context, which it later uses to open
            // native pages.
            lorsavioCoreWebview.addJavascriptInterface(new WiseJsInterface(getActivity()), WiseJsInterface.NAME);
        }
    }

    /**
     * 页面布局
     */
    protected int getContentViewId() {
        return R.layout.wise_common_fragment_web;
    }
}
