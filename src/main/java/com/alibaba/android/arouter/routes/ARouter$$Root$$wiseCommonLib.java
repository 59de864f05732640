package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of the wiseCommonLib module to the class that loads its routes.
 */
public class ARouter$$Root$$wiseCommonLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wise_commonlib", ARouter$$Group$$wise_commonlib.class);
    routes.put("commonBusiness", ARouter$$Group$$commonBusiness.class);
  }
}
