/*
 * JavaScript bridge added to the common web pages under NAME. The page can read the shared query
 * parameters, ask for login through the host's InitListener, or open a native page by route path.
 * Methods that start UI post their work to a main-thread Handler, because the WebView calls bridge
 * methods on its own thread.
 */
package com.lorsavio.libs.wisecommonlib.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.init.BaseAppInit;
import com.lorsavio.libs.wisecommonlib.util.third.NetHosPathNavigateUtil;

/**
 * 公共网页（CommonWebActivity/CommonWebFragment）的 Js 交互，以 {@link #NAME} 注入 WebView：
 * 网页可取公共参数（含登录 token）、要求登录、打开原生页面（路由路径）。
 * 网页在 js 线程调用，打开页面的操作转到主线程。
 */
public class WiseJsInterface {

    public static final String NAME = "wiseJsInterface";

    /**
     * Tied to the main looper, so posted work runs on the UI thread whatever thread the bridge
     * call came from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public WiseJsInterface(Context context) {
        this.context = context;
    }

    /**
     * 与 CommonWebActivity.getCommonParam(true) 相同，如 "/?productCode=..&tenantId=..&accessToken=.."
     */
    @JavascriptInterface
    public String getCommonParam() {
        return CommonWebActivity.getCommonParam(true);
    }

    /**
     * 需要登录，登录后打开 path（可为空）
     */
    @JavascriptInterface
    public void login(final String path) {
        LogUtil.d("WiseJsInterface;login;path=" + path);
        // Posted, not run inline, because needLogin may open screens, which must happen on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener registered, the request is dropped silently.
                if (BaseAppInit.getInstance().getListener() != null) {
                    BaseAppInit.getInstance().getListener().needLogin(path, null);
                }
            }
        });
    }

    /**
     * 打开原生页面，path 为路由路径，如 "/wise_wiseMessage/MsgListActivity"；需要登录的页面由路由拦截处理
     */
    @JavascriptInterface
    public void gotoActivity(final String path) {
        // A page may call this with one argument; it passes null data to the two-argument form.
        gotoActivity(path, null);
    }

    /**
     * 同上；互联网医院的入口（如 "/smartcloud/ih_revisit"，data 为医生 json）由 NetHosPathNavigateUtil 打开
     */
    @JavascriptInterface
    public void gotoActivity(final String path, final String data) {
        LogUtil.d("WiseJsInterface;gotoActivity;path=" + path);
        // Empty paths are rejected on the calling thread, so nothing is posted for them.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Internet hospital paths are handled first; navigate returns false for anything
                // else, which then goes to the router.
                if (!NetHosPathNavigateUtil.navigate(context, path, data)) {
                    CommonArouterGroup.gotoActivity(path);
                }
            }
        });
    }
}
