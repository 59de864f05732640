/*
 * Guards tagged navigations by login state and by whether the user's own info is complete. process
 * decides from the postcard's name and extra, reading login state from AccountSharpref and
 * completeness from LocalDataUtil. It then either continues or interrupts; on interrupt it
 * captures the path and extras and posts a main-thread call to the host InitListener's needLogin
 * or userInfoError. init must run before process, because it creates the handler used there.
 */
package com.lorsavio.libs.wisecommonlib.arouter.interceptor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.init.BaseAppInit;
import com.lorsavio.libs.wisecommonlib.init.InitListener;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;

/**
 * 本模块的登录拦截，只处理经 CommonArouterGroup.getArouter 发起的跳转，按路由的 extras：
 * <ul>
 * <li>{@link #EXTRA_FREE} 及以上（如登录页 1001、首页/网页等 Integer.MAX_VALUE）：直接放行；</li>
 * <li>{@link #EXTRA_LOGIN} 到 {@link #EXTRA_FREE} 之间（如设置 900、本人信息 901）：需要登录；</li>
 * <li>其它（未设置时为 Integer.MIN_VALUE）：需要登录，且本人信息已完善。</li>
 * </ul>
 * 不满足时中断跳转，交给宿主的 InitListener 去登录或完善信息，并带上原路径和参数以便之后继续。
 */
@Interceptor(priority = 111, name = "wise login")
public class CommonTInterceptor implements IInterceptor {

    public static final int EXTRA_LOGIN = 900;
    public static final int EXTRA_FREE = 1000;

    private Handler handler;

    @Override
    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void process(final Postcard postcard, InterceptorCallback callback) {
        int extra = postcard.getExtra();
        if (!TextUtils.equals(postcard.getName(), CommonArouterGroup.AROUTER_NAME) || extra >= EXTRA_FREE) {
            callback.onContinue(postcard);
            return;
        }
        final boolean login = AccountSharpref.getInstance().getLoginState();
        // Worked cases: a logged-in user with extra 950 continues without an info check. A
        // logged-in user with a negative extra continues only if the info is complete. A
        // logged-out user always falls through to the interrupt below.
        if (login && (extra >= EXTRA_LOGIN || LocalDataUtil.getInstance().isUserInfoPerfect())) {
            callback.onContinue(postcard);
            return;
        }
        LogUtil.d("CommonTInterceptor;login=" + login + ";path=" + postcard.getPath());
        // The interrupt is signalled before the host is notified, and the message prefix records
        // which check failed.
        callback.onInterrupt(new IllegalStateException((login ? "need user info: " : "need login: ") + postcard.getPath()));
        final String path = postcard.getPath();
        final Bundle bundle = postcard.getExtras();
        // 拦截在子线程执行，登录/完善信息页在主线程打开
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs, not when the route was intercepted.
                // If none is registered by then, the redirect is dropped with no further action.
                InitListener listener = BaseAppInit.getInstance().getListener();
                if (listener == null) {
                    return;
                }
                if (login) {
                    listener.userInfoError(path, bundle);
                } else {
                    listener.needLogin(path, bundle);
                }
            }
        });
    }
}
