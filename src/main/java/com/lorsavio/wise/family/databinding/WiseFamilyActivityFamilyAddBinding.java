/*
 * Holds typed references to every view of the family add layout and one bindable ShowMode value.
 * Static factories either inflate R.layout.wise_family_activity_family_add through
 * ViewDataBinding.inflateInternal or wrap an existing view through bind, and the data binding
 * library then builds the concrete subclass that fills the fields. Callers read the view fields
 * right after the factory returns and drive the screen by calling setShowMode, which only the
 * subclass implements.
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

import com.lorsavio.libs.core.view.stepview.StepView;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.model.ShowMode;

public abstract class WiseFamilyActivityFamilyAddBinding extends ViewDataBinding {
  /**
   * Each public view field is final, marked non-null and assigned once in the constructor, so
   * callers can use it directly after inflate or bind returns.
   */
  @NonNull
  public final EditText etCard;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final LinearLayout layFirstStep;

  @NonNull
  public final LinearLayout laySecondStep;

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
  public final RelativeLayout rlRelation;

  @NonNull
  public final RelativeLayout rlSex;

  @NonNull
  public final RelativeLayout rlTel;

  @NonNull
  public final StepView stepView;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvRelation;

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
   * Current screen mode, null until setShowMode runs; subclasses read it when they bind, and
   * getShowMode returns it unchanged, so callers must allow for null.
   */
  @Bindable
  protected ShowMode mShowMode;

  /**
   * Receives views the subclass has already located and only stores them. _localFieldCount tells
   * the base class how many observable objects it tracks; the add subclass passes 1 for its
   * ShowMode.
   */
  protected WiseFamilyActivityFamilyAddBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etCard, EditText etName, EditText etTel,
      LinearLayout layFirstStep, LinearLayout laySecondStep, RelativeLayout rlBirth,
      RelativeLayout rlCard, RelativeLayout rlCardType, RelativeLayout rlCountry,
      RelativeLayout rlName, RelativeLayout rlRelation, RelativeLayout rlSex, RelativeLayout rlTel,
      StepView stepView, TextView tvBirth, TextView tvCardType, TextView tvCountry,
      TextView tvRelation, TextView tvSex, TextView tvUpload, LinearLayout lorsavioCoreLoadLay,
      Toolbar lorsavioCoreToolbar, TextView lorsavioCoreTvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCard = etCard;
    this.etName = etName;
    this.etTel = etTel;
    this.layFirstStep = layFirstStep;
    this.laySecondStep = laySecondStep;
    this.rlBirth = rlBirth;
    this.rlCard = rlCard;
    this.rlCardType = rlCardType;
    this.rlCountry = rlCountry;
    this.rlName = rlName;
    this.rlRelation = rlRelation;
    this.rlSex = rlSex;
    this.rlTel = rlTel;
    this.stepView = stepView;
    this.tvBirth = tvBirth;
    this.tvCardType = tvCardType;
    this.tvCountry = tvCountry;
    this.tvRelation = tvRelation;
    this.tvSex = tvSex;
    this.tvUpload = tvUpload;
    this.lorsavioCoreLoadLay = lorsavioCoreLoadLay;
    this.lorsavioCoreToolbar = lorsavioCoreToolbar;
    this.lorsavioCoreTvTitle = lorsavioCoreTvTitle;
  }

  /**
   * Subclasses must store the value in mShowMode and schedule a rebind, because getShowMode reads
   * only that field.
   */
  public abstract void setShowMode(@Nullable ShowMode showMode);

  @Nullable
  public ShowMode getShowMode() {
    return mShowMode;
  }

  /**
   * Uses the default binding component from DataBindingUtil, so callers need not pass one.
   */
  @NonNull
  public static WiseFamilyActivityFamilyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WiseFamilyActivityFamilyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: root only supplies layout parameters unless attachToRoot is
    // true, in which case the new view is also added to root.
    return ViewDataBinding.<WiseFamilyActivityFamilyAddBinding>inflateInternal(inflater, R.layout.wise_family_activity_family_add, root, attachToRoot, component);
  }

  @NonNull
  public static WiseFamilyActivityFamilyAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the returned root view is detached and the caller must place it, for
    // example with setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WiseFamilyActivityFamilyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false mean the layout's root layout parameters are not applied until the view
    // is added to a parent.
    return ViewDataBinding.<WiseFamilyActivityFamilyAddBinding>inflateInternal(inflater, R.layout.wise_family_activity_family_add, null, false, component);
  }

  public static WiseFamilyActivityFamilyAddBinding bind(@NonNull View view) {
    // Wraps a view that already shows this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WiseFamilyActivityFamilyAddBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view, and the result is
    // cast to this type.
    return (WiseFamilyActivityFamilyAddBinding)bind(component, view, R.layout.wise_family_activity_family_add);
  }
}
