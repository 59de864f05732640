package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of the businessGuide module to the class that loads its routes.
 */
public class ARouter$$Root$$businessGuide implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wise_businessGuide", ARouter$$Group$$wise_businessGuide.class);
  }
}
