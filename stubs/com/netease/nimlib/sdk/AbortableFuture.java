/* Stand-in for the NetEase IM SDK (login call result): only the members this app calls. */
package com.netease.nimlib.sdk;

/**
 * 可中止的异步调用结果（登录）
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
}
