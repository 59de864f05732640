/*
 * Registers one interceptor class for the internethospital module, keyed by its priority 112.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.lorsavio.commonlib.arouter.interceptor.CommonTInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$internethospital implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // This CommonTInterceptor is the commonlib class, and the wiseCommonLib module registers a
    // same-named class from another package at 111.
    interceptors.put(112, CommonTInterceptor.class);
  }
}
