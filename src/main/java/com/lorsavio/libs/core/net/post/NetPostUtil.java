/*
 * Wraps the corelib POST helper so that callers pass a lifecycle provider, a URL, a header map and
 * a body, and get results through observers. The constructor removes LogInterceptor instances from
 * the caller's interceptors before handing them to the parent. Each post overload forwards
 * unchanged to the matching parent method and differs only in how the response is parsed:
 * NullResponse, a details type, a whole CoreResponse subclass, or a list.
 */
package com.lorsavio.libs.core.net.post;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.base.BaseObserver2;
import com.lorsavio.libs.core.net.base.CoreResponse;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.LogInterceptor;
import com.lorsavio.libs.core.net.beans.NullResponse;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * post 请求工具，请求与解析由 corelib 的 NetPostUtil 完成。
 * provider 为 Activity/Fragment（RxAppCompatActivity / RxFragment）时请求随其销毁而取消，为 null 时不绑定生命周期。
 */
public class NetPostUtil extends com.lorsavio.hospitalpatient.corelib.net.post.NetPostUtil {

    public NetPostUtil(Context context, String baseUrl, Interceptor... interceptors) {
        // The filtering has to happen inside the super(...) argument, because nothing else may run
        // before the parent constructor.
        super(context, baseUrl, withoutLogInterceptor(interceptors));
    }

    /**
     * corelib 的 NetPostUtil 已加了 LogInterceptor，调用方再传的去掉，免得每个请求记两遍日志
     */
    private static Interceptor[] withoutLogInterceptor(Interceptor[] interceptors) {
        ArrayList<Interceptor> list = new ArrayList<>();
        // An explicit null array is treated as empty. A null element is kept, because null is
        // never an instance of LogInterceptor.
        for (Interceptor interceptor : interceptors == null ? new Interceptor[0] : interceptors) {
            if (!(interceptor instanceof LogInterceptor)) {
                // Caller order is kept, so (A, a LogInterceptor, B) becomes (A, B).
                list.add(interceptor);
            }
        }
        // Always returns a new array, which is empty when no interceptors are left.
        return list.toArray(new Interceptor[0]);
    }

    /**
     * 不需要返回数据的请求：返回报文照常校验，业务错误进入 onHandleError，成功时 onHandleSuccess 的参数可为 null
     */
    public void post(LifecycleProvider provider, String url, ArrayMap<String, String> headers, Object params,
                     BaseObserver<NullResponse> observer) {
        // NullResponse.class sends this call through the same generic parse and error path as a
        // typed request.
        post(provider, url, headers, params, NullResponse.class, observer);
    }

    /**
     * 返回报文的 details 解析为 tClass
     */
    public <T> void post(LifecycleProvider provider, String url, ArrayMap<String, String> headers, Object params,
                         Class<T> tClass, BaseObserver<T> observer) {
        super.post(provider, url, headers, params, tClass, observer);
    }

    /**
     * 整个返回报文解析为 tClass（CoreResponse 的子类）
     */
    public <T extends CoreResponse> void post(LifecycleProvider provider, String url, ArrayMap<String, String> headers, Object params,
                                              Class<T> tClass, BaseObserver2<T> observer) {
        super.post(provider, url, headers, params, tClass, observer);
    }

    /**
     * 返回报文的 details 解析为 tClass 的列表
     */
    public <T> void postList(LifecycleProvider provider, String url, ArrayMap<String, String> headers, Object params,
                             Class<T> tClass, BaseObserver<ArrayList<T>> observer) {
        super.postList(provider, url, headers, params, tClass, observer);
    }
}
