/*
 * Plain holder for the one flag the page sends when a load-more request completes; native code
 * reads it through getFinished.
 */
package com.lorsavio.libs.core.webinterface.config;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * js结束加载更多的参数，如 {"finished":1}
 */
public class EndLoadMoreConfig extends CoreVo {

    /**1：没有更多数据，其它：还有数据*/
    private int finished;

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
