// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * Header shown above the content while pulling down / refreshing.
 */
public interface RefreshHeader extends RefreshInternal {

    /** Called when a refresh ends; the header shows success or failure. */
    void onFinish(RefreshLayout refreshLayout, boolean success);
}
