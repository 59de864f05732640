/*
 * Adds pull-to-refresh and load-more paging on top of CoreActivity's view states, driven by an
 * optional refresh layout. The gestures stay off until restoreView turns them on according to the
 * refreshEnable and loadMoreEnable flags. A refresh resets pageNo and calls onListRefresh, and a
 * load-more raises pageNo and calls onLoadMoreView. The overridden show* methods read the layout's
 * state to tell a first load, a refresh and a load-more apart, and onListError decides whether an
 * error replaces the list or only ends the gesture with a toast and rolls the page number back.
 */
package com.lorsavio.libs.core.core.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorsavio.libs.core.R;

/**
 * 列表活动基类
 * 可下拉刷新，可上拉加载更多；布局中id为lorsavioCoreRefreshLayout的刷新控件可选，
 * 没有时各方法退回CoreActivity的行为
 */
public abstract class CoreListActivity extends CoreActivity {

    protected static final int FIRST_PAGE = 1;

    protected RefreshLayout lorsavioCoreRefreshLayout;
    /**
     * 从1开始。刷新时重置，加载更多时在onLoadMoreView之前加一，加载更多失败时减一
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Page number saved when a refresh starts, so a failed refresh on a list that already has data
     * can put pageNo back; e.g. refreshing from page 3 sets pageNo to 1, and on failure it returns
     * to 3.
     */
    private int refreshPageNo = FIRST_PAGE;
    protected int pageSize = 20;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    @Override
    protected void initLayout() {
        super.initLayout();
        lorsavioCoreRefreshLayout = (RefreshLayout) findViewById(R.id.lorsavioCoreRefreshLayout);
        if (lorsavioCoreRefreshLayout != null) {
            // 加载完成(restoreView)后按标记开启
            lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            lorsavioCoreRefreshLayout.setEnableRefresh(false);
            // 设置下拉刷新的监听事件
            lorsavioCoreRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Saved before the reset so onListError can restore it; clearing no-more-data
                    // lets load-more run again after an earlier last page.
                    refreshPageNo = pageNo;
                    pageNo = FIRST_PAGE;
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
                    onLoadMoreView();
                }
            });
        }
    }

    /**
     * 下拉刷新，pageNo已重置为FIRST_PAGE
     */
    protected void onListRefresh() {
        onRefreshView();
    }

    /**
     * 上拉加载更多，pageNo已加一，请求该页数据
     */
    protected abstract void onLoadMoreView();

    /**
     * 控制是否下拉刷新
     */
    public void setRefreshEnable(boolean enable) {
        // Without the layout the flag is not stored either, so isRefreshEnable keeps its old
        // value.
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
        // True after a refresh or before any load-more, since only those leave pageNo at
        // FIRST_PAGE.
        return pageNo == FIRST_PAGE;
    }

    /**
     * 显示无更多数据，刷新后清除
     */
    public void finishLoadMoreWithNoMoreData() {
        if (lorsavioCoreRefreshLayout != null) {
            lorsavioCoreRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 还原布局，结束刷新与加载，并按标记开启手势
     */
    @Override
    public void restoreView() {
        super.restoreView();
        if (lorsavioCoreRefreshLayout != null) {
            lorsavioCoreRefreshLayout.finishRefresh(true);
            lorsavioCoreRefreshLayout.finishLoadMore(true);
            // The flags take effect here; gestures switched off by showLoadingView or onListError
            // come back on at the next restore.
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(true);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
        }
    }

    /**
     * 显示无数据；加载更多时无数据则显示无更多数据
     */
    @Override
    public void showEmptyView(int replaceType, String replaceText) {
        if (lorsavioCoreRefreshLayout == null) {
            super.showEmptyView(replaceType, replaceText);
            return;
        }
        if (refreshEnable) {
            lorsavioCoreRefreshLayout.setEnableRefresh(true);
        }
        // Loading is the load-more state, so an empty result there means the last page was
        // reached: the list stays and no-more-data is shown. Any other state means the first page
        // itself is empty, so load-more is turned off and the empty view replaces the list.
        if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            lorsavioCoreRefreshLayout.finishRefresh(true);
            // 不进行上拉加载
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            super.showEmptyView(replaceType, replaceText);
        } else {
            lorsavioCoreRefreshLayout.finishLoadMore(true);
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(true);
            }
            finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 显示加载中，只在无数据且不在刷新、加载状态时出现
     */
    @Override
    public void showLoadingView(int replaceType, String replaceText) {
        if (lorsavioCoreRefreshLayout == null) {
            super.showLoadingView(replaceType, replaceText);
            return;
        }
        // A refresh or load-more already shows its own indicator, so nothing changes then;
        // otherwise the gestures are paused, and the full loading view appears only when isEmpty()
        // is true.
        if (lorsavioCoreRefreshLayout.getState() != RefreshState.Refreshing && lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            if (isEmpty()) {
                super.showLoadingView(replaceType, replaceText);
            }
        }
    }

    @Override
    public void showErrorViewSimple(String errorCode, String errorMessage, int replaceType, String replaceText) {
        // The base error view is shown only when onListError returns true, that is, when there is
        // no layout or no data yet.
        if (onListError(errorCode, errorMessage)) {
            super.showErrorViewSimple(errorCode, errorMessage, replaceType, replaceText);
        }
    }

    @Override
    public void showErrorViewSimpleReplace(String errorCode, String errorMessage, int replaceType, String replaceText) {
        if (onListError(errorCode, errorMessage)) {
            super.showErrorViewSimpleReplace(errorCode, errorMessage, replaceType, replaceText);
        }
    }

    @Override
    public void showErrorView(String errorCode, String errorMessage, int replaceType, String replaceText) {
        if (onListError(errorCode, errorMessage)) {
            super.showErrorView(errorCode, errorMessage, replaceType, replaceText);
        }
    }

    @Override
    public void showErrorViewReplace(String errorCode, String errorMessage, int replaceType, String replaceText) {
        if (onListError(errorCode, errorMessage)) {
            super.showErrorViewReplace(errorCode, errorMessage, replaceType, replaceText);
        }
    }

    /**
     * 错误处理：无数据时返回true，由错误视图替换列表；有数据时结束刷新或加载(加载失败回退页码)并toast
     */
    private boolean onListError(String errorCode, String errorMessage) {
        if (lorsavioCoreRefreshLayout == null) {
            return true;
        }
        // With nothing on screen the error view will replace the list, so the gestures stay off
        // until the next restoreView.
        if (isEmpty()) {
            lorsavioCoreRefreshLayout.finishRefresh(false);
            if (refreshEnable) {
                lorsavioCoreRefreshLayout.setEnableRefresh(false);
            }
            if (loadMoreEnable) {
                lorsavioCoreRefreshLayout.setEnableLoadMore(false);
            }
            return true;
        }
        // Worked case: at page 4 a load-more moves pageNo to 5; if it fails, the state is Loading
        // and pageNo drops back to 4, so the next load-more asks for page 5 again.
        if (lorsavioCoreRefreshLayout.getState() != RefreshState.Loading) {
            if (lorsavioCoreRefreshLayout.getState() == RefreshState.Refreshing) {
                pageNo = refreshPageNo;
            }
            lorsavioCoreRefreshLayout.finishRefresh(false);
        } else {
            // 回退页码
            pageNo--;
            lorsavioCoreRefreshLayout.finishLoadMore(false);
        }
        if (refreshEnable) {
            lorsavioCoreRefreshLayout.setEnableRefresh(true);
        }
        if (loadMoreEnable) {
            lorsavioCoreRefreshLayout.setEnableLoadMore(true);
        }
        showErrorToast(errorCode, errorMessage);
        return false;
    }
}
