/*
 * Maps layout resource ids and root-view tags to the generated binding classes for three layouts
 * of this module, and maps binding ids back to property names. A layout resource id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a local constant, which the getDataBinder
 * switch uses to pick and construct the binding after checking the root view's tag; getLayoutId
 * does the reverse from a tag string. Layouts outside this module are left to the mappers returned
 * by collectDependencies.
 */
package com.lorsavio.wise.family;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.lorsavio.wise.family.databinding.WiseFamilyActivityFamilyAddBindingImpl;
import com.lorsavio.wise.family.databinding.WiseFamilyActivityFamilyInfoBindingImpl;
import com.lorsavio.wise.family.databinding.WiseFamilyActivityUserInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_WISEFAMILYACTIVITYFAMILYADD = 1;

  private static final int LAYOUT_WISEFAMILYACTIVITYFAMILYINFO = 2;

  private static final int LAYOUT_WISEFAMILYACTIVITYUSERINFO = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorsavio.wise.family.R.layout.wise_family_activity_family_add, LAYOUT_WISEFAMILYACTIVITYFAMILYADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorsavio.wise.family.R.layout.wise_family_activity_family_info, LAYOUT_WISEFAMILYACTIVITYFAMILYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorsavio.wise.family.R.layout.wise_family_activity_user_info, LAYOUT_WISEFAMILYACTIVITYUSERINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, skips the switch and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WISEFAMILYACTIVITYFAMILYADD: {
          // The tag must name the same layout with the _0 suffix; a root view tagged for any other
          // layout throws rather than building a mismatched binding.
          if ("layout/wise_family_activity_family_add_0".equals(tag)) {
            return new WiseFamilyActivityFamilyAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wise_family_activity_family_add is invalid. Received: " + tag);
        }
        case  LAYOUT_WISEFAMILYACTIVITYFAMILYINFO: {
          if ("layout/wise_family_activity_family_info_0".equals(tag)) {
            return new WiseFamilyActivityFamilyInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wise_family_activity_family_info is invalid. Received: " + tag);
        }
        case  LAYOUT_WISEFAMILYACTIVITYUSERINFO: {
          if ("layout/wise_family_activity_user_info_0".equals(tag)) {
            return new WiseFamilyActivityUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wise_family_activity_user_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for every input; for a layout known here it first throws when the first root
    // view carries no tag.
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
    // A null tag, or one missing from InnerLayoutIdLookup, gives 0, the same no-match value the
    // layout lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for an id outside 0 to 4, since SparseArray.get returns null for an absent key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the mapper of each of seven other modules, so the data binding library can also
    // consult them for layouts this class does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.nim.avchatkit.DataBinderMapperImpl());
    result.add(new com.netease.nim.demo.DataBinderMapperImpl());
    result.add(new com.netease.nim.uikit.DataBinderMapperImpl());
    result.add(new com.lorsavio.hospitalpatient.corelib.DataBinderMapperImpl());
    result.add(new com.lorsavio.internethospital.DataBinderMapperImpl());
    result.add(new com.lorsavio.libs.wisecommonlib.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Entries mirror the BR constants, so BR.showMode (3) converts back to "showMode".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "add");
      sKeys.put(2, "editable");
      sKeys.put(3, "showMode");
      sKeys.put(4, "step");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by the root tag, e.g.
     * "layout/wise_family_activity_user_info_0" maps to the user info layout resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/wise_family_activity_family_add_0", com.lorsavio.wise.family.R.layout.wise_family_activity_family_add);
      sKeys.put("layout/wise_family_activity_family_info_0", com.lorsavio.wise.family.R.layout.wise_family_activity_family_info);
      sKeys.put("layout/wise_family_activity_user_info_0", com.lorsavio.wise.family.R.layout.wise_family_activity_user_info);
    }
  }
}
