package com.lorsavio.libs.core.net.base;

/**
 * 请求回调，与 corelib 的 BaseObserver2 相同：成功时交出整个返回对象。
 */
public abstract class BaseObserver2<T extends CoreResponse> extends com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver2<T> {
}
