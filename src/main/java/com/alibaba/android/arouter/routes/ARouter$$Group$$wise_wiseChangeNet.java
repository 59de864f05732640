/*
 * Registers the wise_wiseChangeNet group's single activity route to the commonlib
 * ChangeNetActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.commonlib.activity.changenet.ChangeNetActivity;

import java.util.Map;

public class ARouter$$Group$$wise_wiseChangeNet implements IRouteGroup {
  /**
   * The stored path and group are lower-cased, so wise_wisechangenet differs from the key prefix
   * wise_wiseChangeNet only by case.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Opens the commonlib ChangeNetActivity, the same screen as
    // /hospitalpatient_common/changenet/ChangeNetActivity; extra is Integer.MAX_VALUE.
    atlas.put("/wise_wiseChangeNet/changenet/ChangeNetActivity", RouteMeta.build(RouteType.ACTIVITY, ChangeNetActivity.class, "/wise_wisechangenet/changenet/changenetactivity", "wise_wisechangenet", null, -1, Integer.MAX_VALUE));
  }
}
