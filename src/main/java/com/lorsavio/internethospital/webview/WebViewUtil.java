/*
 * Tears down a WebView and wipes every cookie: destroy detaches the view from its parent before
 * destroying it, and clearCookie picks the cookie API by platform level.
 */
package com.lorsavio.internethospital.webview;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

/**
 * WebView 的释放与 cookie 清理
 */
public class WebViewUtil {

    /**
     * 从父布局移除后再销毁，避免页面关闭后 WebView 仍持有 Activity
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Loading is stopped before the view is detached and destroyed, so no page work continues
        // on it.
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop on, removal runs asynchronously and flush persists it; older levels need
        // CookieSyncManager created before getInstance and sync can be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
