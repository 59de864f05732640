package com.lorsavio.libs.core.net.base;

/**
 * 请求回调，与 corelib 的 BaseObserver 相同：
 * onHandlePrePare → onHandleSuccess(details) 或 onHandleError(code, msg) → onHandleComplete。
 */
public abstract class BaseObserver<T> extends com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver<T> {
}
