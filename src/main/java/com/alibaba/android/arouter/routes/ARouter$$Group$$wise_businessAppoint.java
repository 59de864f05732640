/*
 * Registers three appointment-flow activity routes for the wise_businessAppoint group, mapping
 * each mixed-case key to its activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dallavan.lorsavio.appoint.activity.AppointConfirmActivity;
import com.dallavan.lorsavio.appoint.activity.AppointDeptActivity;
import com.dallavan.lorsavio.appoint.activity.order.AppointOrderFragmentActivity;

import java.util.Map;

public class ARouter$$Group$$wise_businessAppoint implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored group is wise_businessappoint, all lower case, while the key prefix keeps the
    // capital A, and the map is keyed by the mixed-case string.
    atlas.put("/wise_businessAppoint/AppointConfirmActivity", RouteMeta.build(RouteType.ACTIVITY, AppointConfirmActivity.class, "/wise_businessappoint/appointconfirmactivity", "wise_businessappoint", null, -1, Integer.MIN_VALUE));
    // This is the only route in the group with extra Integer.MAX_VALUE, while the other two keep
    // Integer.MIN_VALUE, so interceptors that read extra can treat it apart.
    atlas.put("/wise_businessAppoint/AppointDeptActivity", RouteMeta.build(RouteType.ACTIVITY, AppointDeptActivity.class, "/wise_businessappoint/appointdeptactivity", "wise_businessappoint", null, -1, Integer.MAX_VALUE));
    atlas.put("/wise_businessAppoint/AppointOrderFragmentActivity", RouteMeta.build(RouteType.ACTIVITY, AppointOrderFragmentActivity.class, "/wise_businessappoint/appointorderfragmentactivity", "wise_businessappoint", null, -1, Integer.MIN_VALUE));
  }
}
