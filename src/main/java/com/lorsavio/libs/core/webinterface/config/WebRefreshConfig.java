/*
 * Carries two int switches, one for native pull-down refresh and one for pull-up load-more, each a
 * plain field with a getter and setter. A new instance starts at 0 for both, which counts as off.
 */
package com.lorsavio.libs.core.webinterface.config;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 网页的原生刷新配置，如 {"header":1,"footer":0}
 */
public class WebRefreshConfig extends CoreVo {

    /**1：开启下拉刷新，其它：关闭*/
    private int header;
    /**1：开启上拉加载更多，其它：关闭*/
    private int footer;

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getFooter() {
        return footer;
    }

    public void setFooter(int footer) {
        this.footer = footer;
    }
}
