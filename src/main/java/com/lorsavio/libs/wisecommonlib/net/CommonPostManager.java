/*
 * Static front for the one shared NetPostUtil that these POST requests go through. The holder
 * class creates it on the first getInstance call from CoreAppInit's application,
 * NetConstants.httpApiUrl, a HeaderInterceptor and a LogInterceptor. Each overload forwards its
 * arguments unchanged; those without a serviceId pass ConstantsHttp.Json_Request. The URL string
 * is captured once at creation, so httpApiUrl must be set before the first request.
 */
package com.lorsavio.libs.wisecommonlib.net;

import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.lorsavio.hospitalpatient.corelib.BuildConfig;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.LogInterceptor;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.base.BaseObserver2;
import com.lorsavio.libs.core.net.base.CoreResponse;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.net.post.NetPostUtil;

import java.util.ArrayList;

/**
 * 统一服务器post请求的处理集合
 */
public class CommonPostManager {

    public static NetPostUtil getInstance() {
        return NetPostUtilHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder, and so INSTANCE, once and thread-safely on its first
     * access.
     */
    private static class NetPostUtilHolder {
        /**
         * Debug builds log at level BODY, all other builds at NONE.
         */
        private static final NetPostUtil INSTANCE = new NetPostUtil(CoreAppInit.getApplication(), NetConstants.httpApiUrl,
                new HeaderInterceptor(), new LogInterceptor().setLevel(BuildConfig.DEBUG ? LogInterceptor.Level.BODY : LogInterceptor.Level.NONE));
    }

    /**
     * 无返回数据的请求
     */
    public static void post(LifecycleProvider provider, String serviceId, ArrayMap<String, String> params,
                            Object reqBody, BaseObserver<NullResponse> listener) {
        getInstance().post(provider, serviceId, params, reqBody, listener);
    }

    public static <T> void post(LifecycleProvider provider, String serviceId, ArrayMap<String, String> params,
                                Object reqBody, Class<T> targetClass, BaseObserver<T> listener) {
        getInstance().post(provider, serviceId, params, reqBody, targetClass, listener);
    }

    /**
     * 此接口不解析first状态码和data,收到的是整个response Bean
     */
    public static <T extends CoreResponse> void post(LifecycleProvider provider, String serviceId, ArrayMap<String, String> params,
                                Object reqBody, Class<T> targetClass, BaseObserver2<T> listener) {
        getInstance().post(provider, serviceId, params, reqBody, targetClass, listener);
    }

    public static <T> void post(LifecycleProvider provider, ArrayMap<String, String> params,
                                Object reqBody, Class<T> targetClass, BaseObserver<T> listener) {
        getInstance().post(provider, ConstantsHttp.Json_Request, params, reqBody, targetClass, listener);
    }


    /**
     * The listener receives an ArrayList of T rather than a single T; targetClass names the
     * element type.
     */
    public static <T> void postList(LifecycleProvider provider, String serviceId, ArrayMap<String, String> params,
                                    Object reqBody, Class<T> targetClass, BaseObserver<ArrayList<T>> listener) {
        getInstance().postList(provider, serviceId, params, reqBody, targetClass, listener);
    }

    public static <T> void postList(LifecycleProvider provider, ArrayMap<String, String> params,
                                    Object reqBody, Class<T> targetClass, BaseObserver<ArrayList<T>> listener) {
        getInstance().postList(provider, ConstantsHttp.Json_Request, params, reqBody, targetClass, listener);
    }
}
