package com.lorsavio.libs.wisecommonlib;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.view.View;

/**
 * This module has no data-binding layouts: it binds no view and knows no layout tag. Only the
 * BR ids (see BR) are named.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.add, "add");
      sKeys.put(BR.editable, "editable");
      sKeys.put(BR.showMode, "showMode");
      sKeys.put(BR.step, "step");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }
}
