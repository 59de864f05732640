/*
 * Registers the wise_app group's single activity route, mapping its home path to MainTabActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.app.main.MainTabActivity;

import java.util.Map;

public class ARouter$$Group$$wise_app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Extra is Integer.MAX_VALUE, with every bit but the sign set, while most routes in these
    // groups keep Integer.MIN_VALUE.
    atlas.put("/wise_app/home/mainTabActivity", RouteMeta.build(RouteType.ACTIVITY, MainTabActivity.class, "/wise_app/home/maintabactivity", "wise_app", null, -1, Integer.MAX_VALUE));
  }
}
