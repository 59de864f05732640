// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * Footer shown below the content while pulling up / loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /** Called when a load ends; the footer shows success or failure. */
    void onFinish(RefreshLayout refreshLayout, boolean success);

    /** Switches the footer to (or out of) the "no more data" text. */
    void setNoMoreData(boolean noMoreData);
}
