// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
