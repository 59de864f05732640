/*
 * Registers five activity routes for the internethospital group: three sub-visit screens and two
 * under a web segment. A navigation to any of these keys resolves to the listed class with no
 * typed parameters, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.internethospital.subvisit.ChoosePersonActivity;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderDetailActivity;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;
import com.lorsavio.internethospital.webview.HospitalWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$internethospital implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys keep mixed case, while the path stored in RouteMeta is the same text lower-cased.
    atlas.put("/internethospital/subvisit/MedicalOrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MedicalOrderDetailActivity.class, "/internethospital/subvisit/medicalorderdetailactivity", "internethospital", null, -1, Integer.MIN_VALUE));
    atlas.put("/internethospital/subvisit/MedicalOrderTabActivity", RouteMeta.build(RouteType.ACTIVITY, MedicalOrderTabActivity.class, "/internethospital/subvisit/medicalordertabactivity", "internethospital", null, -1, Integer.MIN_VALUE));
    atlas.put("/internethospital/subvisit/SubVisitOrderActivity", RouteMeta.build(RouteType.ACTIVITY, SubVisitOrderActivity.class, "/internethospital/subvisit/subvisitorderactivity", "internethospital", null, -1, Integer.MIN_VALUE));
    // The key's web segment does not follow the class's subvisit package, and callers must pass
    // the key string, not a path built from the package.
    atlas.put("/internethospital/web/ChoosePersonActivity", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonActivity.class, "/internethospital/web/choosepersonactivity", "internethospital", null, -1, Integer.MIN_VALUE));
    // The five keys are distinct, so none overwrites another, whereas a repeated key would replace
    // the earlier entry in the map.
    atlas.put("/internethospital/web/HospitalWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, HospitalWebViewActivity.class, "/internethospital/web/hospitalwebviewactivity", "internethospital", null, -1, Integer.MIN_VALUE));
  }
}
