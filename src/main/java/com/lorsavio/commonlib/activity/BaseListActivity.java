/*
 * Layers an optional SmartRefresh pull-to-refresh and load-more gesture on top of BaseActivity's
 * loading, empty and error views. The layout state decides each case: while a pull or a load runs,
 * loading views are suppressed and errors only end that request; otherwise the isEmpty flag
 * chooses between a full-screen view and keeping the list. pageNo is the page subclasses should
 * request in onRefreshView and onLoadMoreView, and refreshEnable and loadMoreEnable limit what
 * enableGestures may switch on.
 */
package com.lorsavio.commonlib.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorsavio.internethospital.R;

/**
 * 带下拉刷新、上拉加载更多的列表Activity
 * <p>
 * 布局中id为refreshLayout的刷新控件可选，没有时各方法退回BaseActivity的行为。
 * 下拉刷新时pageNo重置为1后调onRefreshView，上拉加载时pageNo加一后调onLoadMoreView，加载更多失败时退回页码。
 * 列表为空(isEmpty)时加载、空、错误视图替换列表；有数据时只结束刷新并toast错误。
 */
public abstract class BaseListActivity extends BaseActivity {

    protected static final int FIRST_PAGE = 1;

    protected RefreshLayout refreshLayout;
    protected int pageNo = FIRST_PAGE;
    /**
     * Page before the latest pull-to-refresh, which onListError puts back if that refresh fails.
     */
    private int pageNoBeforeRefresh = FIRST_PAGE;
    protected int pageSize = 20;
    /** 列表是否为空：restoreView 后为 false，showEmptyView 后为 true */
    protected boolean isEmpty = true;
    /**
     * The caller's settings; nothing in this class turns on a gesture whose flag is false.
     */
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    @Override
    protected void initLayout() {
        super.initLayout();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Without the layout every override falls back to plain BaseActivity behaviour.
        // enableGestures needs the layout, and each of its callers checks for null first.
        if (refreshLayout == null) {
            return;
        }
        // 加载完成(restoreView)后按标记开启
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Example: on page 3 a pull sets pageNo to 1, and if that request fails
                // onListError restores 3.
                pageNoBeforeRefresh = pageNo;
                pageNo = FIRST_PAGE;
                // Clears any earlier no-more-data state so load-more works again once the list
                // restarts from the first page.
                refreshLayout.setNoMoreData(false);
                onRefreshView();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Incremented before the callback, so the subclass requests the new page; on
                // failure onListError takes it back.
                pageNo++;
                onLoadMoreView();
            }
        });
    }

    /**
     * 上拉加载更多，pageNo已加一
     */
    protected abstract void onLoadMoreView();

    /**
     * 设置是否可下拉
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
        if (refreshLayout != null) {
            // Applied at once; restoreView and afterEmpty apply the flag again after each load.
            refreshLayout.setEnableRefresh(refreshEnable);
        }
    }

    /**
     * 设置是否可上拉加载
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(loadMoreEnable);
        }
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * 还原显示，结束刷新与加载，并按标记开启手势
     */
    @Override
    protected void restoreView() {
        super.restoreView();
        // From now on loading keeps the list on screen and errors become toasts.
        isEmpty = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            enableGestures(true);
        }
    }

    @Override
    protected void showLoadingView() {
        if (beforeLoading()) {
            super.showLoadingView();
        }
    }

    @Override
    protected void showLoadingView(int imageResourceId, String msg) {
        if (beforeLoading()) {
            super.showLoadingView(imageResourceId, msg);
        }
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        afterEmpty();
    }

    @Override
    protected void showEmptyView(int imageResourceId, String hint) {
        super.showEmptyView(imageResourceId, hint);
        afterEmpty();
    }

    @Override
    protected void showErrorViewSimple(String errorCode, String userMessage) {
        // onListError first ends whichever request was running. The base error view replaces the
        // content only when the list is empty, and the same holds in every error override below.
        if (onListError(errorCode, userMessage)) {
            super.showErrorViewSimple(errorCode, userMessage);
        }
    }

    @Override
    protected void showErrorViewSimple(String errorCode, String userMessage, int imageResourceId, String hint) {
        if (onListError(errorCode, userMessage)) {
            super.showErrorViewSimple(errorCode, userMessage, imageResourceId, hint);
        }
    }

    @Override
    protected void showErrorViewSimpleReplace(String errorCode, String userMessage, int imageResourceId, String hint) {
        if (onListError(errorCode, userMessage)) {
            super.showErrorViewSimpleReplace(errorCode, userMessage, imageResourceId, hint);
        }
    }

    @Override
    protected void showErrorView(String errorCode, String userMessage) {
        if (onListError(errorCode, userMessage)) {
            super.showErrorView(errorCode, userMessage);
        }
    }

    @Override
    protected void showErrorView(String errorCode, String userMessage, int imageResourceId, String hint) {
        if (onListError(errorCode, userMessage)) {
            super.showErrorView(errorCode, userMessage, imageResourceId, hint);
        }
    }

    @Override
    protected void showErrorViewReplace(String errorCode, String userMessage, int imageResourceId, String hint) {
        if (onListError(errorCode, userMessage)) {
            super.showErrorViewReplace(errorCode, userMessage, imageResourceId, hint);
        }
    }

    /**
     * 刷新、加载中不显示加载动画；否则关闭手势，列表为空时才显示加载视图(返回true)
     */
    private boolean beforeLoading() {
        if (refreshLayout == null) {
            return true;
        }
        // Example: a subclass that shows loading during a pull gets nothing; with data on screen
        // the gestures are disabled but the list stays; only an empty list gets the base loading
        // view.
        RefreshState state = refreshLayout.getState();
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        enableGestures(false);
        return isEmpty;
    }

    /**
     * 空视图后：可下拉刷新，不可上拉加载
     */
    private void afterEmpty() {
        isEmpty = true;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            // Load-more stays off for an empty list even when loadMoreEnable is true, until the
            // next restoreView turns it back on.
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * 列表为空时返回true，由错误视图替换列表；有数据时结束刷新或加载(加载失败退回页码)并toast
     */
    private boolean onListError(String errorCode, String userMessage) {
        if (refreshLayout == null) {
            return true;
        }
        // The state shows which request failed. A failed load-more undoes its increment, so 4 goes
        // back to 3; a failed refresh restores the page saved in onRefresh; in any other state
        // only finishRefresh(false) runs.
        if (refreshLayout.getState() == RefreshState.Loading) {
            pageNo--;
            refreshLayout.finishLoadMore(false);
        } else {
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                pageNo = pageNoBeforeRefresh;
            }
            refreshLayout.finishRefresh(false);
        }
        if (isEmpty) {
            // Only refresh is reopened, so the user can pull to retry; load-more is left as it
            // was.
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            return true;
        }
        // With data on screen both gestures come back and the error shows only as a toast;
        // returning false stops the caller from showing the base error view.
        enableGestures(true);
        showErrorToast(errorCode, userMessage);
        return false;
    }

    /**
     * Passing true enables, and false disables, only the gestures whose flags are true, so a
     * gesture the caller switched off stays off.
     */
    private void enableGestures(boolean enable) {
        if (refreshEnable) {
            refreshLayout.setEnableRefresh(enable);
        }
        if (loadMoreEnable) {
            refreshLayout.setEnableLoadMore(enable);
        }
    }
}
