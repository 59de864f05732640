/* Stand-in for the NetEase IM SDK (request callback): only the members this app calls. */
package com.netease.nimlib.sdk;

/**
 * 异步请求的结果回调，在主线程调用
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    /**
     * @param code 错误码，如 302 帐号或密码错误
     */
    void onFailed(int code);

    void onException(Throwable exception);
}
