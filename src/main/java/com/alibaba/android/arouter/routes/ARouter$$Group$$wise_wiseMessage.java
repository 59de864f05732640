/*
 * Registers the wise_wiseMessage group's one activity route, mapping its key to MsgListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.wise.message.business.list.MsgListActivity;

import java.util.Map;

public class ARouter$$Group$$wise_wiseMessage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Priority is -1 and extra is Integer.MIN_VALUE, and the stored path is the key lower-cased,
    // /wise_wisemessage/msglistactivity.
    atlas.put("/wise_wiseMessage/MsgListActivity", RouteMeta.build(RouteType.ACTIVITY, MsgListActivity.class, "/wise_wisemessage/msglistactivity", "wise_wisemessage", null, -1, Integer.MIN_VALUE));
  }
}
