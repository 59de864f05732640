/*
 * Registers one activity route for the wise_businessHealthBody group, mapping its key to
 * CalculateActivity in the health-body ui package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.businesshealthbody.ui.CalculateActivity;

import java.util.Map;

public class ARouter$$Group$$wise_businessHealthBody implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Extra is Integer.MAX_VALUE and priority is -1, and the RouteMeta path is the key
    // lower-cased.
    atlas.put("/wise_businessHealthBody/CalculateActivity", RouteMeta.build(RouteType.ACTIVITY, CalculateActivity.class, "/wise_businesshealthbody/calculateactivity", "wise_businesshealthbody", null, -1, Integer.MAX_VALUE));
  }
}
