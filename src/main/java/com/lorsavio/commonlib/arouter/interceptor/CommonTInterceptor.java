/*
 * ARouter interceptor that lets a navigation through when its postcard name differs from
 * CommonArouterGroup.AROUTER_NAME or when AccountSharpref reports a token. Otherwise it interrupts
 * the navigation and posts HospitalInit.listener.needLogin to the main thread using the Handler
 * that init creates, so process relies on init having run first.
 */
package com.lorsavio.commonlib.arouter.interceptor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.lorsavio.commonlib.arouter.CommonArouterGroup;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.init.HospitalInit;

/**
 * 互联网医院的登录(token)拦截：本模块经 CommonArouterGroup.getArouter 发起（postcard 名为
 * CommonArouterGroup.AROUTER_NAME）的跳转，没有互联网医院 token 时中断，并交给宿主的
 * HospitalInitListener.needLogin 去登录；其它跳转直接放行。
 */
@Interceptor(priority = 112, name = "internethospital login")
public class CommonTInterceptor implements IInterceptor {

    private Handler handler;

    @Override
    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (!TextUtils.equals(postcard.getName(), CommonArouterGroup.AROUTER_NAME)
                || AccountSharpref.getInstance().isHaveToken()) {
            callback.onContinue(postcard);
            return;
        }
        LogUtil.d("CommonTInterceptor;no token;path=" + postcard.getPath());
        // The interrupted navigation is dropped; nothing here opens its target again after login.
        callback.onInterrupt(new IllegalStateException("need login: " + postcard.getPath()));
        // 拦截在子线程执行，登录页在主线程打开
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs; if it is null, the navigation is
                // dropped and no login page opens.
                if (HospitalInit.listener != null) {
                    HospitalInit.listener.needLogin();
                }
            }
        });
    }
}
