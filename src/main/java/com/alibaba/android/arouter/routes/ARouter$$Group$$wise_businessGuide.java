/*
 * Registers the wise_businessGuide group's single activity route, which opens GuideActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.businessguide.GuideActivity;

import java.util.Map;

public class ARouter$$Group$$wise_businessGuide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Extra is Integer.MAX_VALUE here, so an interceptor that tests bits of extra finds all 31 low
    // bits set.
    atlas.put("/wise_businessGuide/GuideActivity", RouteMeta.build(RouteType.ACTIVITY, GuideActivity.class, "/wise_businessguide/guideactivity", "wise_businessguide", null, -1, Integer.MAX_VALUE));
  }
}
