package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of the internethospital module to the class that loads its routes.
 */
public class ARouter$$Root$$internethospital implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("internethospital", ARouter$$Group$$internethospital.class);
    routes.put("hospitalpatient_inquiry", ARouter$$Group$$hospitalpatient_inquiry.class);
  }
}
