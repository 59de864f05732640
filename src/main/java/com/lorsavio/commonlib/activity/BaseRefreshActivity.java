/*
 * Wraps a pull-to-refresh layout around the base activity's loading, empty and error views, so
 * that a pull calls onRefreshView and the full-screen loading view appears only while no content
 * has been shown. A private isEmpty flag starts true, is cleared by restoreView and is set again
 * by the empty-view methods. It decides whether a load shows the base loading view and whether an
 * error replaces the screen or only shows a toast. refreshEnable holds the requested pull state:
 * loads turn pulling off, and each result method turns it back on only when this flag is true.
 * initLayout must run before any other method here, since they all dereference refreshLayout.
 */
package com.lorsavio.commonlib.activity;

import android.os.Bundle;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorsavio.internethospital.R;

/**
 * 带下拉刷新的Activity
 * <p>
 * 屏蔽了刷新时底部加载显示
 * <p>
 * 刷新时若不是列表为空时不显示上面的加载动画,而是显示列表视图,即初次加载显示动画之后刷新不显示加载动画
 */
public abstract class BaseRefreshActivity extends BaseActivity {
    /**
     * True until restoreView marks content as shown; the empty-view methods set it back to true.
     */
    private boolean isEmpty = true;
    /**
     * The requested pull state; the layout's own enable flag is switched off during loads and
     * restored from this value.
     */
    private boolean refreshEnable = true;
    protected RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The inflated layout must hold a view with this id that implements RefreshLayout, or the
        // cast fails or later calls find null.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more stays off for good; refresh stays off until the first restore, empty or error
        // result turns it on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Forwards every pull to onRefreshView.
                onRefreshView();
            }
        });
    }

    /**
     * 设置是否可下拉
     *
     * @param refreshEnable
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
        // Takes effect at once, and the later state methods re-enable pulling only while this
        // stays true.
        refreshLayout.setEnableRefresh(refreshEnable);
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    /**
     * 还原显示
     */
    @Override
    protected void restoreView() {
        super.restoreView();
        // With content marked as shown, later loads skip the full-screen loading view and most
        // errors become toasts.
        isEmpty = false;
        // Ends any running pull animation as successful.
        refreshLayout.finishRefresh(true);
        if (refreshEnable)
            refreshLayout.setEnableRefresh(true);
    }

    /**
     * 判断是否显示加载动画显示
     */
    @Override
    protected void showLoadingView() {
        // During a pull the header already shows progress, so the base loading view is skipped and
        // pulling stays on. Example: the first load has isEmpty true and state not Refreshing, so
        // the spinner shows; a later pull over existing content shows nothing extra.
        if (refreshLayout.getState() != RefreshState.Refreshing) {//除刷新之外其它
            if (refreshEnable)
                refreshLayout.setEnableRefresh(false);
            // Only before any content, or after an empty result, does the full-screen loading view
            // appear.
            if (isEmpty) {
                super.showLoadingView();
            }
        }
    }

    /**
     * 判断是否显示加载动画显示
     */
    @Override
    protected void showLoadingView(int imageResourceId, String msg) {
        if (refreshLayout.getState() != RefreshState.Refreshing) {//除刷新之外其它
            if (refreshEnable)
                refreshLayout.setEnableRefresh(false);
            if (isEmpty) {
                super.showLoadingView(imageResourceId, msg);
            }
        }
    }

    /**
     * 显示空页面,清空
     */
    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        // An empty page counts as no content, so the next load shows the loading view again.
        isEmpty = true;
        refreshLayout.finishRefresh(true);
        if (refreshEnable)
            refreshLayout.setEnableRefresh(true);
    }

    /**
     * 显示空页面,清空
     */
    @Override
    protected void showEmptyView(int imageResourceId, String hint) {
        super.showEmptyView(imageResourceId, hint);
        isEmpty = true;
        refreshLayout.finishRefresh(true);
        if (refreshEnable)
            refreshLayout.setEnableRefresh(true);
    }

    /**
     * 显示错误视图 在非空情况下只显示Toast
     *
     * @param errorCode
     * @param userMessage
     */
    @Override
    protected void showErrorViewSimple(String errorCode, String userMessage) {
        // Ends the pull as failed. With no content, the base error view replaces the screen;
        // otherwise the current content stays and only a toast appears. Both branches re-enable
        // pulling so the user can retry.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            super.showErrorViewSimple(errorCode, userMessage);
        } else {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            showErrorToast(errorCode, userMessage);
        }
    }

    /**
     * 显示错误视图 在非空情况下只显示Toast
     *
     * @param errorCode
     * @param userMessage
     */
    @Override
    protected void showErrorViewSimple(String errorCode, String userMessage, int imageResourceId, String hint) {
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            super.showErrorViewSimple(errorCode, userMessage, imageResourceId, hint);
        } else {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            showErrorToast(errorCode, userMessage);
        }
    }

    /**
     * 显示错误视图 在非空情况下只显示Toast
     *
     * @param errorCode
     * @param userMessage
     */
    @Override
    protected void showErrorViewSimpleReplace(String errorCode, String userMessage, int imageResourceId, String hint) {
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            super.showErrorViewSimpleReplace(errorCode, userMessage, imageResourceId, hint);
        } else {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            showErrorToast(errorCode, userMessage);
        }
    }

    /**
     * 显示错误视图 在非空的时候也显示出来
     *
     * @param errorCode
     * @param userMessage
     */
    @Override
    protected void showErrorView(String errorCode, String userMessage) {
        // Unlike the simple variants, with no content pulling is turned off, leaving the base
        // error view as the only retry path; with content it still only toasts and re-enables
        // pulling.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(false);
            super.showErrorView(errorCode, userMessage);
        } else {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            showErrorToast(errorCode, userMessage);
        }
    }

    /**
     * 显示错误视图 在非空的时候也显示出来
     *
     * @param errorCode
     * @param userMessage
     */
    @Override
    protected void showErrorView(String errorCode, String userMessage, int imageResourceId, String hint) {
        // Same branching as the two-argument showErrorView, passing the image and hint on to the
        // base error view.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(false);
            super.showErrorView(errorCode, userMessage, imageResourceId, hint);
        } else {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            showErrorToast(errorCode, userMessage);
        }
    }

    /**
     * 显示错误视图 在非空的时候也显示出来
     *
     * @param errorCode
     * @param userMessage
     */
    @Override
    protected void showErrorViewReplace(String errorCode, String userMessage, int imageResourceId, String hint) {
        // Same branching as showErrorView, delegating to the base replace variant when no content
        // is shown.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(false);
            super.showErrorViewReplace(errorCode, userMessage, imageResourceId, hint);
        } else {
            if (refreshEnable)
                refreshLayout.setEnableRefresh(true);
            showErrorToast(errorCode, userMessage);
        }
    }

}
