/*
 * Registers the wise_wiseSettings group's one activity route, which opens SettingsActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.wise.settings.business.set.SettingsActivity;

import java.util.Map;

public class ARouter$$Group$$wise_wiseSettings implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Extra is 900, one below the 901 on the user-info route, in place of the Integer.MIN_VALUE
    // default.
    atlas.put("/wise_wiseSettings/SettingsActivity", RouteMeta.build(RouteType.ACTIVITY, SettingsActivity.class, "/wise_wisesettings/settingsactivity", "wise_wisesettings", null, -1, 900));
  }
}
