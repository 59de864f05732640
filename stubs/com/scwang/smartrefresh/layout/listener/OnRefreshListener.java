// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** Called once the layout has entered the Refreshing state. */
    void onRefresh(RefreshLayout refreshLayout);
}
