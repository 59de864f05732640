/*
 * Registers the wiseCommonLib module's one interceptor, keyed by priority 111.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.lorsavio.libs.wisecommonlib.arouter.interceptor.CommonTInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$wiseCommonLib implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // ARouter rejects two interceptors with the same priority, so 111 and 112 must stay distinct,
    // and this class is the wisecommonlib CommonTInterceptor.
    interceptors.put(111, CommonTInterceptor.class);
  }
}
