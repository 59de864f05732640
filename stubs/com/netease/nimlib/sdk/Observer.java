/* Stand-in for the NetEase IM SDK (event observer): only the members this app calls. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * 事件观察者，通过各 ServiceObserve 注册/注销，在主线程回调
 */
public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
