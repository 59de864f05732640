/*
 * Bridges JavaScript calls into native code and builds the script strings that native code sends
 * back. Each @JavascriptInterface method captures its argument and posts a Runnable to a
 * main-looper Handler, where it calls the matching CoreWebInterface method, so the page's call
 * returns without waiting for the native work. The static javascript* methods return call
 * expressions for page-side functions. They are bare expressions with no trailing semicolon.
 */
package com.lorsavio.libs.core.webinterface.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lorsavio.libs.core.log.LogUtil;

/**
 * Js交互接口，以"dallavanJsInterface"名称注入WebView
 * 网页在js线程调用这里的方法，转到主线程后交给CoreWebInterface处理
 */
public class DallavanJsInterface {

    /**
     * Must be non-null: each posted Runnable calls it without a check, on the main thread.
     */
    private CoreWebInterface webInterface;

    /**
     * Bound to the main looper when the object is created, so every posted Runnable runs on the UI
     * thread no matter which thread built this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DallavanJsInterface(CoreWebInterface webInterface) {
        this.webInterface = webInterface;
    }

    /**
     * 设置原生容器
     * @param json 如 {"header":{...},"refresh":{"header":1,"footer":1}}
     */
    @JavascriptInterface
    public void setNativeContainer(final String json) {
        // Logs the raw JSON before posting. closeWebView and endRefresh take no argument and log
        // nothing.
        LogUtil.d("DallavanJsInterface;setNativeContainer;json=" + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterface.setNativeContainer(json);
            }
        });
    }

    /**关闭网页*/
    @JavascriptInterface
    public void closeWebView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterface.closeWebView();
            }
        });
    }

    /**结束下拉刷新*/
    @JavascriptInterface
    public void endRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterface.endRefresh();
            }
        });
    }

    /**
     * 结束加载更多
     * @param json 如 {"finished":1}，finished为1表示没有更多数据
     */
    @JavascriptInterface
    public void endLoadMoreData(final String json) {
        LogUtil.d("DallavanJsInterface;endLoadMoreData;json=" + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterface.endLoadMoreData(json);
            }
        });
    }

    /**
     * 导航到医院
     * @param json 位置信息
     */
    @JavascriptInterface
    public void navigateToHospital(final String json) {
        LogUtil.d("DallavanJsInterface;navigateToHospital;json=" + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterface.navigateToHospital(json);
            }
        });
    }

    /**
     * 拨打电话
     * @param json 如 {"phoneNo":"0571-88888888"}
     */
    @JavascriptInterface
    public void callPhone(final String json) {
        LogUtil.d("DallavanJsInterface;callPhone;json=" + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterface.callPhone(json);
            }
        });
    }

    /**通知网页开始下拉刷新*/
    public static String javascriptBeginRefresh() {
        return "beginRefresh()";
    }

    /**通知网页加载下一页*/
    public static String javascriptLoadMoreData() {
        return "loadMoreData()";
    }

    /**
     * 通知网页标题栏按钮被点击，传入按钮id，如 "2" 得到 titleButtonClick("2")
     */
    public static String javascriptTitleBtnClick(String id) {
        // A null id becomes the text null inside the quotes, because string concatenation renders
        // null that way.
        return "titleButtonClick(\"" + id + "\")";
    }
}
