/*
 * Pairs a StatusTitleConfig with a WebRefreshConfig so one JSON call from a page can set up both
 * the title bar and the refresh controls. The accessors only store and return these references,
 * with no checks.
 */
package com.lorsavio.libs.core.webinterface.config;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.view.titlebar.config.StatusTitleConfig;

/**
 * 网页设置原生容器的参数：标题栏与刷新配置，如
 * {"header":{...标题栏配置...},"refresh":{"header":1,"footer":1}}
 * 缺少的部分解析为null
 */
public class NativeContainerConfig extends CoreVo {

    /**标题栏配置*/
    private StatusTitleConfig header;
    /**刷新配置*/
    private WebRefreshConfig refresh;

    public StatusTitleConfig getHeader() {
        return header;
    }

    public void setHeader(StatusTitleConfig header) {
        this.header = header;
    }

    public WebRefreshConfig getRefresh() {
        return refresh;
    }

    public void setRefresh(WebRefreshConfig refresh) {
        this.refresh = refresh;
    }
}
