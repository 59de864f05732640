/*
 * Wraps the BaseFragment loading, empty and error displays so that a list page shows them only
 * while it has no rows; when rows are already shown, a display call just ends the running
 * pull-down refresh or load-more of the optional refresh control. pageNo, isEmpty and the two
 * enable flags are state shared by all methods. The gesture listeners change pageNo, restoreView
 * and the empty overloads set isEmpty, and every gate reads them. Gestures start disabled and stay
 * off until restoreView, an empty view or an error view reopens them.
 */
package com.lorsavio.commonlib.fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorsavio.internethospital.R;

/**
 * 带下拉刷新、上拉加载更多的列表Fragment，同 BaseListActivity。
 * <p>
 * mainView 中id为refreshLayout的刷新控件可选，没有时各方法退回BaseFragment的行为。
 * 下拉刷新时pageNo重置为1后调onRefreshView，上拉加载时pageNo加一后调onLoadMoreView，加载更多失败时退回页码。
 */
public abstract class BaseListFragment extends BaseFragment {

    protected static final int FIRST_PAGE = 1;

    protected RefreshLayout refreshLayout;
    protected int pageNo = FIRST_PAGE;
    /**
     * Page held just before a pull-down refresh reset pageNo, so a failed refresh can put it back;
     * e.g. on page 3 a refresh sets pageNo to 1, and on failure onListError restores 3.
     */
    private int pageNoBeforeRefresh = FIRST_PAGE;
    protected int pageSize = 20;
    /** 列表是否为空：restoreView 后为 false，showEmptyView 后为 true */
    protected boolean isEmpty = true;
    /**
     * Wanted state of each gesture as set by the setters; enableGestures and afterEmpty only turn
     * on a gesture whose flag is true.
     */
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    @Override
    protected void initLayout() {
        super.initLayout();
        // findViewById gives null when the layout has no refreshLayout; the gates below then pass
        // every call straight to BaseFragment.
        refreshLayout = mainView.findViewById(R.id.refreshLayout);
        if (refreshLayout == null) {
            return;
        }
        // 加载完成(restoreView)后按标记开启
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Saved before the reset so that onListError can return to this page if the
                // refresh fails.
                pageNoBeforeRefresh = pageNo;
                pageNo = FIRST_PAGE;
                // Clears the no-more-data mark left by the previous run of pages, so load-more
                // works again once the list restarts at page 1.
                refreshLayout.setNoMoreData(false);
                onRefreshView();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Incremented before the request so the subclass reads the page to fetch;
                // onListError steps it back if the load fails.
                pageNo++;
                onLoadMoreView();
            }
        });
    }

    /**
     * 上拉加载更多，pageNo已加一
     */
    protected abstract void onLoadMoreView();

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
        // The flag is kept even without a refresh control, so isRefreshEnable still reports it.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(refreshEnable);
        }
    }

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

    @Override
    protected void restoreView() {
        // Reached when rows are shown: marks the list non-empty, closes both animations as
        // successful and reopens the allowed gestures.
        super.restoreView();
        isEmpty = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            enableGestures(true);
        }
    }

    // loadingview
    @Override
    protected void showLoadingView() {
        // While a refresh or load-more runs, the control's own header or footer is the indicator,
        // so beforeLoading returns false and the loading view is skipped.
        if (beforeLoading()) super.showLoadingView();
    }

    @Override
    protected void showLoadingView(int type) {
        if (beforeLoading()) super.showLoadingView(type);
    }

    @Override
    protected void showLoadingView(int type, String msg) {
        if (beforeLoading()) super.showLoadingView(type, msg);
    }

    @Override
    protected void showLoadingView(int type, String msg, int alpher) {
        if (beforeLoading()) super.showLoadingView(type, msg, alpher);
    }

    // emptyview
    @Override
    protected void showEmptyView() {
        // Each empty overload first shows the view, then afterEmpty marks the list empty and
        // leaves only pull-down refresh available.
        super.showEmptyView();
        afterEmpty();
    }

    @Override
    protected void showEmptyView(int type) {
        super.showEmptyView(type);
        afterEmpty();
    }

    @Override
    protected void showEmptyView(int type, String msg) {
        super.showEmptyView(type, msg);
        afterEmpty();
    }

    @Override
    protected void showEmptyView(int type, String msg, int alpher) {
        super.showEmptyView(type, msg, alpher);
        afterEmpty();
    }

    // errorview
    @Override
    protected void showErrorViewSimple(String code, String message) {
        // onListError decides: with no rows the error view replaces the list; with rows it only
        // ends the gesture and shows a toast instead.
        if (onListError(code, message)) super.showErrorViewSimple(code, message);
    }

    @Override
    protected void showErrorViewSimple(String code, String message, int type) {
        if (onListError(code, message)) super.showErrorViewSimple(code, message, type);
    }

    @Override
    protected void showErrorViewSimple(String code, String message, int type, String msg) {
        if (onListError(code, message)) super.showErrorViewSimple(code, message, type, msg);
    }

    @Override
    protected void showErrorViewSimple(String code, String message, int type, String msg, int alpher) {
        if (onListError(code, message)) super.showErrorViewSimple(code, message, type, msg, alpher);
    }

    @Override
    protected void showErrorViewSimpleReplace(String code, String message, int type, String msg) {
        if (onListError(code, message)) super.showErrorViewSimpleReplace(code, message, type, msg);
    }

    @Override
    protected void showErrorViewSimpleReplace(String code, String message, int type, String msg, int alpher) {
        if (onListError(code, message)) super.showErrorViewSimpleReplace(code, message, type, msg, alpher);
    }

    @Override
    protected void showErrorView(String code, String message) {
        if (onListError(code, message)) super.showErrorView(code, message);
    }

    @Override
    protected void showErrorView(String code, String message, int type, String msg) {
        if (onListError(code, message)) super.showErrorView(code, message, type, msg);
    }

    @Override
    protected void showErrorViewReplace(String code, String message, int type, String msg) {
        if (onListError(code, message)) super.showErrorViewReplace(code, message, type, msg);
    }

    /**
     * 刷新、加载中不显示加载动画；否则关闭手势，列表为空时才显示加载视图(返回true)
     */
    private boolean beforeLoading() {
        // Without a refresh control, behave like BaseFragment and show the loading view.
        if (refreshLayout == null) {
            return true;
        }
        RefreshState state = refreshLayout.getState();
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        // Gestures are locked while a load not started by a gesture runs, so a refresh cannot
        // begin during it; restoreView, afterEmpty or onListError reopen them.
        enableGestures(false);
        // When rows are shown, no loading view is drawn over them: isEmpty false returns false
        // while gestures stay locked.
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
            // Load-more stays off even if loadMoreEnable is true, since there is no next page
            // after an empty one; restoreView reopens it.
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * 列表为空时返回true，由错误视图替换列表；有数据时结束刷新或加载(加载失败退回页码)并toast
     */
    private boolean onListError(String code, String message) {
        if (refreshLayout == null) {
            return true;
        }
        // Failed load-more steps back so the next pull asks for the same page, e.g. pageNo 3 after
        // the pull returns to 2.
        if (refreshLayout.getState() == RefreshState.Loading) {
            pageNo--;
            refreshLayout.finishLoadMore(false);
        } else {
            // Only a failed pull-down refresh restores the saved page; an error from any other
            // request leaves pageNo as it is.
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                pageNo = pageNoBeforeRefresh;
            }
            refreshLayout.finishRefresh(false);
        }
        // Empty list: the error view replaces it, but pull-down stays open so the user can retry
        // by dragging.
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            return true;
        }
        // List has rows: they stay visible, gestures reopen and the error appears as a toast.
        enableGestures(true);
        showErrorToast(code, message);
        return false;
    }

    /**
     * Callers check refreshLayout for null first; a gesture whose flag is false is never touched
     * here, so it stays off.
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
