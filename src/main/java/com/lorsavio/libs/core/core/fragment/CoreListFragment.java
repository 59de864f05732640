/*
 * Adds paged pull-to-refresh and load-more on top of the base page, and adjusts the base load,
 * empty and error views to the refresh layout's current state. pageNo is the page to request: a
 * refresh sets it to FIRST_PAGE and keeps the old value in refreshPageNo, a load-more increments
 * it, and the error handlers roll it back depending on whether the layout was Refreshing or
 * Loading. refreshEnable and loadMoreEnable hold the requested settings, and the overrides turn
 * the layout's gestures on or off only where the matching flag is true. Both gestures start
 * disabled and are turned on by restoreView or showEmptyView.
 */
package com.lorsavio.libs.core.core.fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorsavio.libs.core.R;

/**
 * 列表碎片页面基类
 * 可下拉刷新，可上拉加载更多
 *
 */
public abstract class CoreListFragment extends CoreFragment {
    /**
     * Null when the layout has no view with this id; every override then falls back to the
     * parent's behaviour.
     */
    protected RefreshLayout lorsavioCoreRefreshLayout;
    /**
     * Counting starts at 1; two load-mores from the first page leave it at 3.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Value of pageNo when a refresh began. For example, refreshing from page 3 sets pageNo to 1
     * and this to 3, and a failed refresh puts 3 back.
     */
    private int refreshPageNo = FIRST_PAGE;
    protected int pageSize = 20;
    protected static final int FIRST_PAGE = 1;
    /**
     * Changed only through the setters, and only after the refresh layout has been found.
     */
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    @Override
    protected void initLayout() {
        super.initLayout();
        lorsavioCoreRefreshLayout = mainView.findViewById(R.id.lorsavioCoreRefreshLayout);
        if (lorsavioCoreRefreshLayout != null) {
            // Both gestures start off so the user cannot pull during the first load; restoreView
            // or showEmptyView enables them.
            lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            lorsavioCoreRefreshLayout.setEnableRefresh(false);
            // 设置下拉刷新的监听事件
            lorsavioCoreRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Saved before the reset so a failed refresh can restore the page.
                    refreshPageNo = pageNo;
                    pageNo = CoreListFragment.FIRST_PAGE;
                    // Clears a previous no-more-data footer, so load-more works again after a
                    // refresh.
                    lorsavioCoreRefreshLayout.setNoMoreData(false);
                    onListRefresh();
                }
            });
            // 设置主动加载更多监听事件
            lorsavioCoreRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // 修改页码
                    pageNo++;
                    // pageNo has already been advanced, so the subclass requests that page; the
                    // error handlers step it back if the request fails.
                    onLoadMoreView();
                }
            });
        }
    }

    /**
     * 下拉刷新
     */
    protected void onListRefresh() {
        // By default a pull re-runs the same refresh as onRefreshView.
        onRefreshView();
    }

    /**
     * 控制是否下拉刷新
     */
    public void setRefreshEnable(boolean enable) {
        // Before initLayout finds the refresh layout the call is ignored and the flag keeps its
        // old value.
        if (lorsavioCoreRefreshLayout != null) {
            refreshEnable = enable;
            lorsavioCoreRefreshLayout.setEnableRefresh(enable);
        }
    }

    /**
     * 控制是否上拉加载
     */
    public void setLoadMoreEnable(boolean enable) {
        if (lorsavioCoreRefreshLayout != null) {
            loadMoreEnable = enable;
            lorsavioCoreRefreshLayout.setEnableLoadMore(enable);
        }
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * 是否是第一页，根据页码来判断
     */
    public boolean isFirstPage() {
        // False after any successful load-more until the next pull-to-refresh.
        return pageNo == FIRST_PAGE;
    }

    /**
     * 显示无更多数据
     */
    public void finishLoadMoreWithNoMoreData() {
        if (lorsavioCoreRefreshLayout != null) {
            lorsavioCoreRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 还原布局
     */
    @Override
    public void restoreView() {
        // Ends both indicators as successful and turns the permitted gestures back on.
        super.restoreView();
        if (lorsavioCoreRefreshLayout != null) {
            // 结束刷新
            lorsavioCoreRefreshLayout.finishRefresh(true);
            lorsavioCoreRefreshLayout.finishLoadMore(true);
            // 设置刷新与加载更多可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
        }
    }

    /**
     * 显示无数据
     */
    @Override
    public void showEmptyView(int type, String text, int msgId) {
        if (lorsavioCoreRefreshLayout == null) {
            super.showEmptyView(type, text, msgId);
            return;
        }
        // 刷新可用
        if (refreshEnable) {
            lorsavioCoreRefreshLayout.setEnableRefresh(true);
        }

        // An empty result while not loading more means the whole list is empty: set the empty
        // flag, show the empty view and block load-more. During a load-more, an empty page means
        // the end of the list, so the shown items stay and the no-more-data footer appears.
        if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            // 记录空标记
            setEmpty(true);
            lorsavioCoreRefreshLayout.finishRefresh(true);
            // 不进行上拉加载
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            super.showEmptyView(type, text, msgId);
        } else {
            // 结束加载
            lorsavioCoreRefreshLayout.finishLoadMore(true);
            // 设置加载更多可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            // 显示无更多数据
            finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 显示加载中,一般是有无数据时会出现，有数据时只显示刷新状态
     */
    @Override
    public void showLoadingView(int type, String text, int msgId) {
        // Only acts while no gesture is running: it disables the permitted gestures and shows the
        // full loading view only when the list is empty. With data already shown, the items stay
        // visible and no indicator is added.
        if (lorsavioCoreRefreshLayout == null) {
            super.showLoadingView(type, text, msgId);
            return;
        }
        // 非刷新与加载状态
        if (lorsavioCoreRefreshLayout.getState() != RefreshState.Refreshing && lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            // 设置刷新与加载更多不可用，界面刷新信息由加载处理
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            // 是无数据情况
            if (isEmpty()) {
                super.showLoadingView(type, text, msgId);
            }
        }
    }

    /**
     * 展示错误信息，有数据时展示Toast
     */
    @Override
    public void showErrorViewSimple(String code, String msg, int type, String msg2, int showId) {
        // Each of the four list-aware error overrides branches in the same way. When the list is
        // empty it shows the full error view with gestures disabled. Otherwise, outside a
        // load-more, it ends the refresh, restores pageNo if a refresh was running and shows a
        // toast. During a load-more it steps pageNo back, ends the load and shows a toast.
        if (lorsavioCoreRefreshLayout == null) {
            super.showErrorViewSimple(code, msg, type, msg2, showId);
            return;
        }
        // 空时内容错误
        if (isEmpty()) {
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新与加载更多不可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            super.showErrorViewSimple(code, msg, type, msg2, showId);
        } else if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            // 停止刷新状态
            if (lorsavioCoreRefreshLayout.getState() == RefreshState.Refreshing) {
                // Example: a refresh started on page 3 set pageNo to 1; restoring 3 means the next
                // load-more requests page 4 instead of page 2.
                pageNo = refreshPageNo;
            }
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        } else {
            // 回退页码
            pageNo--;
            // 停止加载状态
            lorsavioCoreRefreshLayout.finishLoadMore(false);
            // 设置刷新可用
            if (refreshEnable) {
                // pageNo was stepped back above, so a failed request for page 4 leaves it at 3 and
                // the next pull-up asks for page 4 again.
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        }
    }

    /**
     * Passes through to the parent unchanged; this override does not touch the refresh layout.
     */
    @Override
    public void showErrorViewSimpleReplace(String code, String msg, int type, String msg2) {
        super.showErrorViewSimpleReplace(code, msg, type, msg2);
    }

    /**
     * 展示错误信息，有数据时展示Toast
     */
    @Override
    public void showErrorViewSimpleReplace(String code, String msg, int type, String msg2, int showId) {
        // The same branching as showErrorViewSimple, but the empty case uses the parent's replace
        // variant.
        if (lorsavioCoreRefreshLayout == null) {
            super.showErrorViewSimpleReplace(code, msg, type, msg2, showId);
            return;
        }
        // 空时内容错误
        if (isEmpty()) {
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新与加载更多不可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            super.showErrorViewSimpleReplace(code, msg, type, msg2, showId);
        } else if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            // 停止刷新状态
            if (lorsavioCoreRefreshLayout.getState() == RefreshState.Refreshing) {
                pageNo = refreshPageNo;
            }
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        } else {
            // 回退页码
            pageNo--;
            // 停止加载状态
            lorsavioCoreRefreshLayout.finishLoadMore(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        }
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showErrorView(String code, String msg, int type, String msg2) {
        // The same three-way branching; only the parent method used in the empty case differs.
        if (lorsavioCoreRefreshLayout == null) {
            super.showErrorView(code, msg, type, msg2);
            return;
        }
        // 空时内容错误
        if (isEmpty()) {
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新与加载更多不可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            super.showErrorView(code, msg, type, msg2);
        } else if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            // 停止刷新状态
            if (lorsavioCoreRefreshLayout.getState() == RefreshState.Refreshing) {
                pageNo = refreshPageNo;
            }
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        } else {
            // 回退页码
            pageNo--;
            // 停止加载状态
            lorsavioCoreRefreshLayout.finishLoadMore(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        }
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showErrorViewReplace(String code, String msg, int type, String msg2) {
        // The same three-way branching as the other error overrides, using the parent's replace
        // view when the list is empty.
        if (lorsavioCoreRefreshLayout == null) {
            super.showErrorViewReplace(code, msg, type, msg2);
            return;
        }
        // 空时内容错误
        if (isEmpty()) {
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新与加载更多不可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            super.showErrorViewReplace(code, msg, type, msg2);
        } else if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            // 停止刷新状态
            if (lorsavioCoreRefreshLayout.getState() == RefreshState.Refreshing) {
                pageNo = refreshPageNo;
            }
            lorsavioCoreRefreshLayout.finishRefresh(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        } else {
            // 回退页码
            pageNo--;
            // 停止加载状态
            lorsavioCoreRefreshLayout.finishLoadMore(false);
            // 设置刷新可用
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            // 设置上拉加载可用
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            showErrorToast(code, msg);
        }
    }

    /**
     * Called after pageNo has been incremented; the implementation should load that page and end
     * with restoreView, showEmptyView or an error method so that the load-more footer stops.
     */
    protected abstract void onLoadMoreView();

}
