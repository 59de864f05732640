/*
 * Registers the wise_businessMedicalRemind group's one activity route, which opens
 * MedicationReminderActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.libs.businessmedicalremind.ui.MedicationReminderActivity;

import java.util.Map;

public class ARouter$$Group$$wise_businessMedicalRemind implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key's group segment reads MedicalRemind while its last segment is
    // MedicationReminderActivity, so callers must pass the key exactly, and extra stays
    // Integer.MIN_VALUE.
    atlas.put("/wise_businessMedicalRemind/MedicationReminderActivity", RouteMeta.build(RouteType.ACTIVITY, MedicationReminderActivity.class, "/wise_businessmedicalremind/medicationreminderactivity", "wise_businessmedicalremind", null, -1, Integer.MIN_VALUE));
  }
}
