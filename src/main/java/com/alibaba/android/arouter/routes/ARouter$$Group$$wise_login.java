/*
 * Registers the wise_login group's one activity route, mapping the LoginActivity key to
 * AccountFragmentActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.businessaccount.ui.AccountFragmentActivity;

import java.util.Map;

public class ARouter$$Group$$wise_login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names LoginActivity but the destination class is AccountFragmentActivity, and extra
    // is 1001 instead of the default Integer.MIN_VALUE.
    atlas.put("/wise_login/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, AccountFragmentActivity.class, "/wise_login/loginactivity", "wise_login", null, -1, 1001));
  }
}
