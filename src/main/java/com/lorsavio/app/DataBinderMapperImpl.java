/*
 * Serves as this module's data binding mapper: it turns property ids into names, answers layout
 * and binding lookups, and returns the mappers of eighteen other modules from collectDependencies.
 * Both layout tables are created with no entries, so getLayoutId yields 0 for any tag. Both
 * getDataBinder overloads return null, and their tag checks never run because no layout id maps
 * above 0. The property table must stay in step with BR, because convertBrIdToString is a direct
 * lookup by those integer ids.
 */
package com.lorsavio.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get gives 0 for a missing key, and 0 is read as "not a layout of this module"
   * by the checks below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  private static class InnerBrLookup {
    /**
     * Indexed by the BR constant value; holds five entries, ids 0 through 4.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Each key here must equal the matching BR constant, or convertBrIdToString returns the
      // wrong name or null.
      sKeys.put(0, "_all");
      sKeys.put(1, "add");
      sKeys.put(2, "editable");
      sKeys.put(3, "showMode");
      sKeys.put(4, "step");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id mapped above 0 requires a view tag; an untagged view throws instead of
    // returning.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty input returns before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A missing tag gives null from the map, so it is turned into 0 rather than unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0–4, since SparseArray.get has no default here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity matches the eighteen mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(18);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dallavan.lorsavio.appoint.DataBinderMapperImpl());
    result.add(new com.netease.nim.avchatkit.DataBinderMapperImpl());
    result.add(new com.netease.nim.demo.DataBinderMapperImpl());
    result.add(new com.netease.nim.uikit.DataBinderMapperImpl());
    result.add(new com.lorsavio.hospitalpatient.corelib.DataBinderMapperImpl());
    result.add(new com.lorsavio.internethospital.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.businessaccount.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.businessbody.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.businessguide.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.businesshealthbody.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.businessmedicalremind.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.wisecommonlib.DataBinderMapperImpl());
    result.add(new com.lorsavio.wise.family.DataBinderMapperImpl());
    result.add(new com.lorsavio.wise.health.DataBinderMapperImpl());
    result.add(new com.lorsavio.wise.init.DataBinderMapperImpl());
    result.add(new com.lorsavio.wise.message.DataBinderMapperImpl());
    result.add(new com.lorsavio.wise.settings.DataBinderMapperImpl());
    return result;
  }
}
