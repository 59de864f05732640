/*
 * Registers five activity routes for the wise_wiseFamily group, covering card, family-member and
 * user-info screens. All use priority -1 and no typed parameters, and only the user-info route
 * changes extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.wise.family.business.cardmanager.CardManagerActivity;
import com.lorsavio.wise.family.business.familyinfo.FamilyAddActivity;
import com.lorsavio.wise.family.business.familyinfo.FamilyInfoActivity;
import com.lorsavio.wise.family.business.familymanager.FamilyManagerActivity;
import com.lorsavio.wise.family.business.userinfo.UserInfoActivity;

import java.util.Map;

public class ARouter$$Group$$wise_wiseFamily implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The keys differ only in their last segment, so each put adds a new entry rather than
    // replacing one.
    atlas.put("/wise_wiseFamily/CardManagerActivity", RouteMeta.build(RouteType.ACTIVITY, CardManagerActivity.class, "/wise_wisefamily/cardmanageractivity", "wise_wisefamily", null, -1, Integer.MIN_VALUE));
    // This key says ChangePersonActivity but opens FamilyManagerActivity, while the wise_commonlib
    // group maps its own ChangePersonActivity key to a different class.
    atlas.put("/wise_wiseFamily/ChangePersonActivity", RouteMeta.build(RouteType.ACTIVITY, FamilyManagerActivity.class, "/wise_wisefamily/changepersonactivity", "wise_wisefamily", null, -1, Integer.MIN_VALUE));
    atlas.put("/wise_wiseFamily/FamilyAddActivity", RouteMeta.build(RouteType.ACTIVITY, FamilyAddActivity.class, "/wise_wisefamily/familyaddactivity", "wise_wisefamily", null, -1, Integer.MIN_VALUE));
    atlas.put("/wise_wiseFamily/FamilyInfoActivity", RouteMeta.build(RouteType.ACTIVITY, FamilyInfoActivity.class, "/wise_wisefamily/familyinfoactivity", "wise_wisefamily", null, -1, Integer.MIN_VALUE));
    // Extra is 901 here, one above the 900 on the settings route, while the other four family
    // routes keep Integer.MIN_VALUE.
    atlas.put("/wise_wiseFamily/UserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/wise_wisefamily/userinfoactivity", "wise_wisefamily", null, -1, 901));
  }
}
