/* Stand-in for the NetEase IM SDK (asynchronous call result): only the members this app calls. */
package com.netease.nimlib.sdk;

/**
 * 异步调用的结果，设置回调后结果在主线程送达
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
