package com.lorsavio.libs.core.webinterface.js;

/**
 * 网页经DallavanJsInterface调用原生的功能，由承载网页的页面实现
 * 参数为网页传入的json字符串，方法都在主线程调用
 */
public interface CoreWebInterface {

    /**设置原生容器（标题栏、刷新），json对应NativeContainerConfig*/
    void setNativeContainer(String json);

    /**关闭当前网页页面*/
    void closeWebView();

    /**网页数据刷新完成*/
    void endRefresh();

    /**网页加载更多完成，json对应EndLoadMoreConfig*/
    void endLoadMoreData(String json);

    /**导航到医院，json对应LocationConfig*/
    void navigateToHospital(String json);

    /**拨打电话，json对应CallPhoneConfig*/
    void callPhone(String json);
}
