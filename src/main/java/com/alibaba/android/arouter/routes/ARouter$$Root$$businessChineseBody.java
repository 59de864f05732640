package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of the businessChineseBody module to the class that loads its routes.
 */
public class ARouter$$Root$$businessChineseBody implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wise_businessChineseBody", ARouter$$Group$$wise_businessChineseBody.class);
  }
}
