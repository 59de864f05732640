// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh layout as the app sees it. {@link #autoRefresh()} and {@link #autoLoadMore()} do
 * what a finished pull gesture does, for code and tests.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    /** Resolves the colour resources and hands them to the header and footer. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Ends Refreshing (back to None); does nothing in other states. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends Loading (back to None); does nothing in other states. */
    RefreshLayout finishLoadMore(boolean success);

    /** Ends Loading and shows the "no more data" footer until setNoMoreData(false). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /**
     * Starts a refresh as a completed pull-down would: state Refreshing, then the listeners.
     * @return false when refresh is disabled or the layout is not idle
     */
    boolean autoRefresh();

    /**
     * Starts loading more as a completed pull-up would: state Loading, then the listeners.
     * @return false when load more is disabled, no more data is set or the layout is not idle
     */
    boolean autoLoadMore();

    RefreshState getState();
}
