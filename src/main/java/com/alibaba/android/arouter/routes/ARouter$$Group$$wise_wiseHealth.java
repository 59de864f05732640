/*
 * Registers the wise_wiseHealth group's one activity route, which opens HealthActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.wise.health.business.HealthActivity;

import java.util.Map;

public class ARouter$$Group$$wise_wiseHealth implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Extra is Integer.MAX_VALUE, as on the home tab, guide, health-body and web routes, rather
    // than the Integer.MIN_VALUE most routes use.
    atlas.put("/wise_wiseHealth/HealthActivity", RouteMeta.build(RouteType.ACTIVITY, HealthActivity.class, "/wise_wisehealth/healthactivity", "wise_wisehealth", null, -1, Integer.MAX_VALUE));
  }
}
