/*
 * Hosts a WebView with JavaScript, DOM storage and no cache, passes its navigation and page events
 * to abstract hooks, and maps network failures and slow loads onto the base error view. Each page
 * start arms a 20-second timer on a Handler, and page finish cancels it. If the timer fires while
 * progress is below 100, the error view is shown. needRestore links the error callback to page
 * finish, so that a reported network error is not hidden by restoreView. The back key and toolbar
 * navigation first ask the page's onBackClick() and fall back to WebView history or activity back
 * only when the script returns null.
 */
package com.lorsavio.commonlib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.utils.callphone.CallPhoneUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.webview.WebViewUtil;

import java.lang.ref.WeakReference;

/**
 * 带html加载的Activity
 */
public abstract class BaseWebActivity extends BaseActivity {
    /**
     * Null until initLayout assigns it from instanceWeb.
     */
    protected WebView web;//显示Html的webview
    /**
     * Bound to the looper of the thread that builds the activity; the timeout runnable is posted
     * here.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by a network error for the current page so that onPageFinished leaves the error view
     * in place.
     */
    protected boolean needRestore = true;

    /**
     * Timeout in milliseconds.
     */
    private static final int TIME_OUT = 20000;
    /**
     * 超时Runnable
     */
    private Runnable timeoutRunnable = new TimeOutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 处理status bar渲染模式
     */
    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // instanceWeb must return a non-null WebView, because every setting below dereferences it.
        web = instanceWeb();
        //设置可以支持js
        web.getSettings().setJavaScriptEnabled(true);// needed in some cases
        //设置可以允许DOM操作 可以缓存需要开启 否则无法操作缓存
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The setter exists only from API 21; this mode lets an HTTPS page load some HTTP
            // subresources.
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts reach this object under the name dallavanJsInterface.
        web.addJavascriptInterface(new DallavanJsInterface(this), "dallavanJsInterface");
        setTitleButtonClickLisntener(new OnTitleButtonClickLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig titleButtonConfig) {
                JavaScripTitlcBtnClick(titleButtonConfig);
            }
        });
        // Subclass interfaces are added after the default one.
        addJavascriptInterface(web);

        // Every load goes to the network instead of the cache.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        web.requestFocus();
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        //处理电话链接  启动系统级拨号盘
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                    return true;
                }

                Uri uri = Uri.parse(url);
                if (uri == null) {
                    view.loadUrl(url);
                    return true;
                }
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                if (TextUtils.equals(scheme, "js")) {
                    if (TextUtils.equals(authority, "tel")) {
                        String number = uri.getQueryParameter("number");
                        CallPhoneUtil.diallPhone(baseActivity, number);
                        return true;
                    }
                }
                // The subclass hook decides first. Then a link whose host differs from the current
                // page's host opens in an external app, while same-host or host-less URLs load in
                // place. Every branch returns true, so the WebView never navigates on its own.
                if (BaseWebActivity.this.shouldOverrideUrlLoading(view, url)) {
                    return true;
                } else if (uri.getHost() != null && view.getUrl() != null
                        && !uri.getHost().equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
                    //其他站点交给外部浏览器打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the link, it is only logged and navigation is
                        // still consumed.
                        LogUtil.d("BaseWebActivity;shouldOverrideUrlLoading;no activity for url=" + url);
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Reset for each page so that an earlier error does not block restoreView for this
                // one.
                needRestore = true;
                // Removing before posting leaves at most one pending timer, counted from the
                // latest page start.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, TIME_OUT);

                BaseWebActivity.this.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (needRestore) {
                    restoreView();
                }
                handler.removeCallbacks(timeoutRunnable);
                BaseWebActivity.this.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only timeout, connect and host-lookup errors show the offline error with code
                // "-2"; other codes leave the view unchanged.
                switch (errorCode) {
                    case WebViewClient.ERROR_TIMEOUT://网络超时
                    case WebViewClient.ERROR_CONNECT: // 服务器或者代理响应错误，也有可能是连接不上网络
                    case WebViewClient.ERROR_HOST_LOOKUP: // 找不到服务器
                    {
                        needRestore = false;
                        viewError("-2", getString(R.string.core_net_error_type_offline));
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Static, holding the activity through a WeakReference, so the delayed post does not keep a
     * strong reference to the activity.
     */
    private static class TimeOutRunnable implements Runnable {
        private WeakReference<BaseWebActivity> mActivity;

        public TimeOutRunnable(BaseWebActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Progress below 100 means the page has not finished within TIME_OUT, so the timeout
            // error with code "-4" is shown.
            if (mActivity.get() != null && mActivity.get().web != null
                    && mActivity.get().web.getProgress() < 100) {
                mActivity.get().viewError("-4", mActivity.get().getString(R.string.core_net_error_type_timeout));
            }
        }
    }

    /**
     * 添加js接口
     *
     * @param web
     */
    protected abstract void addJavascriptInterface(WebView web);

    /**
     * 创建webView
     *
     * @return
     */
    protected abstract WebView instanceWeb();

    /**
     * web的url的跳转拦截 子类实现
     *
     * @param view
     * @param url
     * @return
     */
    protected abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    protected abstract void onPageStarted(WebView webView, String s, Bitmap bitmap);

    protected abstract void onPageFinished(WebView webView, String s);

    /**
     * 执行释放操作
     */
    @Override
    public void onDestroy() {
        // The timer is cancelled before the WebView is destroyed so that it cannot fire against a
        // destroyed view.
        handler.removeCallbacks(timeoutRunnable);
        WebViewUtil.destroy(web);
        WebViewUtil.clearCookie(this);
        super.onDestroy();
    }

    @Override
    protected void onRefreshView() {
        // A pull reloads the current page.
        web.reload();
    }

    /**
     * 重新加载
     *
     * @param url
     */
    public void load(String url) {
        // A null or empty URL is only logged and nothing loads.
        if (!TextUtils.isEmpty(url)) {
            // Every occurrence of the first fixed substring is replaced with the second before
            // loading.
            url = url.replace("cas-ih-szmb","app-resident-szmb");
            LogUtil.d("BaseWebActivity;load;url=" + url);
            // Resets the screen before loading; onPageStarted then sets needRestore again for the
            // new page.
            restoreView();
            web.loadUrl(url);
        } else
            LogUtil.d("BaseWebActivity;load;url=" + url);
    }

    public void viewError(String errorCode, String userMessage) {
        showErrorView(errorCode, userMessage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and passed to the page script unless the view is in replace
        // mode.
        if (!isViewReplace() && keyCode == KeyEvent.KEYCODE_BACK) {

            evaluateBackJs();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If evaluating the script throws, navigation falls back to back().
                    try {
                        evaluateBackJs();
                    } catch (Exception e) {
                        back();
                    }
                }
            });
        }
    }

    public void back() {
        // WebView history is used first; the activity closes only in replace mode or when no
        // history is left.
        if (isViewReplace() || !web.canGoBack()) {
            onBackPressed();
        } else {
            web.goBack();
        }
    }

    protected void JavaScripTitlcBtnClick(TitleButtonConfig titleButtonConfig) {
        if (titleButtonConfig == null) {
            return;
        }
        // Only level-1 buttons send the generated script through load; other levels are ignored.
        if (titleButtonConfig.getLevel() == 1)
            load(DallavanJsInterface.javascriptTitleBtnClick(titleButtonConfig.getId()));
    }


    protected void evaluateBackJs() {
        // Below API 19 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.evaluateJavascript("onBackClick()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.d("onBackClick()  ValueCallback==" + value);
                    // evaluateJavascript reports an undefined or null result as the string "null".
                    // Example: if onBackClick() returns true, value is "true" and the page keeps
                    // control; if it returns nothing, back() runs.
                    if (value == null || TextUtils.equals("null", value)) {
                        back();
                    }
                }
            });
        }
    }

    protected void evaluateJavascript(String js) {
        // Quietly does nothing if the view is missing, the script is empty, or the API is below
        // 19.
        if (web != null && !TextUtils.isEmpty(js) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
            web.evaluateJavascript(js, null);
    }

    protected static String javascriptBackPress(String eventName) {
        // Builds a call with one empty string argument, e.g. "goBack" becomes "goBack('')".
        StringBuilder sb = new StringBuilder();
        sb.append(eventName);
        sb.append("('");
        sb.append("')");
        String js = sb.toString();
        LogUtil.d("CommonJsInterface;js=" + js);
        return js;
    }
}
