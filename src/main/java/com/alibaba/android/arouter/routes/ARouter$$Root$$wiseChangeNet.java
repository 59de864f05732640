package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of the wiseChangeNet module to the class that loads its routes.
 */
public class ARouter$$Root$$wiseChangeNet implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wise_wiseChangeNet", ARouter$$Group$$wise_wiseChangeNet.class);
  }
}
