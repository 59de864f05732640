package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of the wiseFamily module to the class that loads its routes.
 */
public class ARouter$$Root$$wiseFamily implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wise_wiseFamily", ARouter$$Group$$wise_wiseFamily.class);
  }
}
