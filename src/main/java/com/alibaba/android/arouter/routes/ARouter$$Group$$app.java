package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dallavan.lorsavio.appoint.activity.order.AppointOrderFragmentActivity;

import java.util.Map;

/**
 * The app's own path for the appointment records (AppointSubmitSuccessActivity's "预约记录"): the
 * appoint module's order list, with the same extras as its /wise_businessAppoint route.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/my/appoint/hisold", RouteMeta.build(RouteType.ACTIVITY, AppointOrderFragmentActivity.class, "/app/my/appoint/hisold", "app", null, -1, Integer.MIN_VALUE));
  }
}
