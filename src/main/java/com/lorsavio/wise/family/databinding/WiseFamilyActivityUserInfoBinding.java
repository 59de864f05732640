/*
 * Abstract data-binding class for the wise_family_activity_user_info layout. It holds the views
 * that have ids and the bound ShowMode. A concrete subclass, such as
 * WiseFamilyActivityUserInfoBindingImpl, passes those views to the constructor. The inflate and
 * bind factories hand the layout id to ViewDataBinding's inflateInternal or bind, and use
 * DataBindingUtil's default component when none is given. After creating the binding, callers pass
 * a ShowMode through setShowMode, and getShowMode returns it.
 */
package com.lorsavio.wise.family.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.model.ShowMode;

/**
 * Holds the views of layout wise_family_activity_user_info that have ids, plus the bound
 * ShowMode. Every view field is final and is set once by the constructor.
 */
public abstract class WiseFamilyActivityUserInfoBinding extends ViewDataBinding {
  /**
   * Of these views, etCard, etName, rlBirth, rlSex, tvBirth and tvSex change with showMode in the
   * Impl; the rest are only exposed to callers.
   */
  @NonNull
  public final EditText etCard;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final RelativeLayout rlBirth;

  @NonNull
  public final RelativeLayout rlCard;

  @NonNull
  public final RelativeLayout rlCardType;

  @NonNull
  public final RelativeLayout rlCountry;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlSex;

  @NonNull
  public final RelativeLayout rlTel;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final LinearLayout lorsavioCoreLoadLay;

  @NonNull
  public final Toolbar lorsavioCoreToolbar;

  @NonNull
  public final TextView lorsavioCoreTvTitle;

  /**
   * Holds whatever setShowMode last received, including null.
   */
  @Bindable
  protected ShowMode mShowMode;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the Impl passes 1, the
   * slot that watches showMode.
   */
  protected WiseFamilyActivityUserInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etCard, EditText etName, EditText etTel,
      RelativeLayout rlBirth, RelativeLayout rlCard, RelativeLayout rlCardType,
      RelativeLayout rlCountry, RelativeLayout rlName, RelativeLayout rlSex, RelativeLayout rlTel,
      TextView tvBirth, TextView tvCardType, TextView tvCountry, TextView tvSex, TextView tvUpload,
      LinearLayout lorsavioCoreLoadLay, Toolbar lorsavioCoreToolbar, TextView lorsavioCoreTvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCard = etCard;
    this.etName = etName;
    this.etTel = etTel;
    this.rlBirth = rlBirth;
    this.rlCard = rlCard;
    this.rlCardType = rlCardType;
    this.rlCountry = rlCountry;
    this.rlName = rlName;
    this.rlSex = rlSex;
    this.rlTel = rlTel;
    this.tvBirth = tvBirth;
    this.tvCardType = tvCardType;
    this.tvCountry = tvCountry;
    this.tvSex = tvSex;
    this.tvUpload = tvUpload;
    this.lorsavioCoreLoadLay = lorsavioCoreLoadLay;
    this.lorsavioCoreToolbar = lorsavioCoreToolbar;
    this.lorsavioCoreTvTitle = lorsavioCoreTvTitle;
  }

  /**
   * Implementations store the value, observe it and schedule a rebind. Views change on the next
   * binding pass, not inside this call.
   */
  public abstract void setShowMode(@Nullable ShowMode showMode);

  @Nullable
  public ShowMode getShowMode() {
    // Returns the stored field at once, so right after setShowMode it can differ from what the
    // views still show until the pending rebind runs.
    return mShowMode;
  }

  @NonNull
  public static WiseFamilyActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WiseFamilyActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters and the caller must add the binding's root view.
    return ViewDataBinding.<WiseFamilyActivityUserInfoBinding>inflateInternal(inflater, R.layout.wise_family_activity_user_info, root, attachToRoot, component);
  }

  @NonNull
  public static WiseFamilyActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WiseFamilyActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned binding's root is detached and gets no layout
    // parameters from a parent.
    return ViewDataBinding.<WiseFamilyActivityUserInfoBinding>inflateInternal(inflater, R.layout.wise_family_activity_user_info, null, false, component);
  }

  /**
   * The view must be the root of an inflated wise_family_activity_user_info layout.
   */
  public static WiseFamilyActivityUserInfoBinding bind(@NonNull View view) {
    // Uses the default component and delegates to the component overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WiseFamilyActivityUserInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts whatever binding the library builds for this layout id and view.
    return (WiseFamilyActivityUserInfoBinding)bind(component, view, R.layout.wise_family_activity_user_info);
  }
}
