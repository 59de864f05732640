/*
 * Registers three routes for the wise_commonlib group: two activities and one fragment, with the
 * web activity and web fragment sharing a web sub-path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.wisecommonlib.business.changeperson.ChangePersonActivity;
import com.lorsavio.libs.wisecommonlib.web.CommonWebActivity;
import com.lorsavio.libs.wisecommonlib.web.CommonWebFragment;

import java.util.Map;

public class ARouter$$Group$$wise_commonlib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This ChangePersonActivity is the wisecommonlib class, whereas the wise_wiseFamily group's
    // ChangePersonActivity key opens FamilyManagerActivity instead.
    atlas.put("/wise_commonlib/ChangePersonActivity", RouteMeta.build(RouteType.ACTIVITY, ChangePersonActivity.class, "/wise_commonlib/changepersonactivity", "wise_commonlib", null, -1, Integer.MIN_VALUE));
    atlas.put("/wise_commonlib/web/CommonWebActivity", RouteMeta.build(RouteType.ACTIVITY, CommonWebActivity.class, "/wise_commonlib/web/commonwebactivity", "wise_commonlib", null, -1, Integer.MAX_VALUE));
    // RouteType.FRAGMENT marks this entry as a fragment, so navigating to it through ARouter
    // yields a fragment instance rather than starting an activity.
    atlas.put("/wise_commonlib/web/CommonWebFragment", RouteMeta.build(RouteType.FRAGMENT, CommonWebFragment.class, "/wise_commonlib/web/commonwebfragment", "wise_commonlib", null, -1, Integer.MAX_VALUE));
  }
}
