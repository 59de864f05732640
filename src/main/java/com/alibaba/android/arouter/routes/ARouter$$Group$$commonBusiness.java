/*
 * Adds one activity route to the commonBusiness group's route table, mapping its path to
 * CaptureActivity when ARouter loads this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.wisecommonlib.zxing.CaptureActivity;

import java.util.Map;

public class ARouter$$Group$$commonBusiness implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps mixed case while the stored path and group are lower-cased, and extra
    // stays at Integer.MIN_VALUE.
    atlas.put("/commonBusiness/CaptureActivity", RouteMeta.build(RouteType.ACTIVITY, CaptureActivity.class, "/commonbusiness/captureactivity", "commonbusiness", null, -1, Integer.MIN_VALUE));
  }
}
