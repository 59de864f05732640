/*
 * Registers the one activity route of the wise_businessChineseBody group, mapping its key to
 * BodyTestMainActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.businessbody.BodyTestMainActivity;

import java.util.Map;

public class ARouter$$Group$$wise_businessChineseBody implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name and stored path are lower-cased forms of the key's text, and extra is
    // Integer.MIN_VALUE.
    atlas.put("/wise_businessChineseBody/BodyTestMainActivity", RouteMeta.build(RouteType.ACTIVITY, BodyTestMainActivity.class, "/wise_businesschinesebody/bodytestmainactivity", "wise_businesschinesebody", null, -1, Integer.MIN_VALUE));
  }
}
