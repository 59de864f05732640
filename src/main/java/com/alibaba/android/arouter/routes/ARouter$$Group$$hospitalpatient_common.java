/*
 * Registers one activity route for the hospitalpatient_common group, pointing its changenet path
 * at the commonlib ChangeNetActivity when ARouter fills the group's route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.commonlib.activity.changenet.ChangeNetActivity;

import java.util.Map;

public class ARouter$$Group$$hospitalpatient_common implements IRouteGroup {
  /**
   * Extra here is Integer.MIN_VALUE, unlike the other ChangeNetActivity route, so interceptors
   * that read extra can tell the two apart.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // /wise_wiseChangeNet/changenet/ChangeNetActivity opens this same commonlib screen under
    // another key.
    atlas.put("/hospitalpatient_common/changenet/ChangeNetActivity", RouteMeta.build(RouteType.ACTIVITY, ChangeNetActivity.class, "/hospitalpatient_common/changenet/changenetactivity", "hospitalpatient_common", null, -1, Integer.MIN_VALUE));
  }
}
