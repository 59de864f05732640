package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.commonlib.activity.changenet.ChangeNetActivity;

import java.util.Map;

public class ARouter$$Group$$hospitalpatient_common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A second class named ChangeNetActivity is routed under wise_wiseChangeNet; this key opens
    // the commonlib one imported above.
    atlas.put("/hospitalpatient_common/changenet/ChangeNetActivity", RouteMeta.build(RouteType.ACTIVITY, ChangeNetActivity.class, "/hospitalpatient_common/changenet/changenetactivity", "hospitalpatient_common", null, -1, Integer.MIN_VALUE));
  }
}
