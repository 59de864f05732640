/*
 * Concrete binding for the user-info layout. The public constructor collects 21 views into a
 * bindings array, slots 0 to 8 by binding tag and 9 to 20 by id. It passes them to the base class,
 * clears the tags and invalidates everything. setShowMode (or setVariable) registers the ShowMode
 * for observation in slot 0 and marks it dirty. Later property changes arrive through
 * onFieldChange and set more dirty bits. executeBindings takes and clears mDirtyFlags under a lock
 * on this, reads add once and applies it to the views. mDirtyFlags is the state shared between
 * setter threads and the binding pass.
 */
package com.lorsavio.wise.family.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lorsavio.wise.family.BR;
import com.lorsavio.wise.family.R;

/**
 * Binds ShowMode to the user-info screen. add (the profile has no certificate number yet) picks
 * whether the identity fields (card number, name, sex, birth date) can be edited, their text
 * color, and whether the pickers' arrows show. Phone and the other rows are not bound.
 */
public class WiseFamilyActivityUserInfoBindingImpl extends WiseFamilyActivityUserInfoBinding  {

    /**
     * Null because the layout has no included binding layouts; it is passed to mapBindings as
     * such.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have ids but no expressions to slots 9 to 20 of the bindings array. Bound
     * views in slots 0 to 8 are found by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lorsavioCoreToolbar, 9);
        sViewsWithIds.put(R.id.lorsavioCoreTvTitle, 10);
        sViewsWithIds.put(R.id.lorsavioCoreLoadLay, 11);
        sViewsWithIds.put(R.id.rlCountry, 12);
        sViewsWithIds.put(R.id.tvCountry, 13);
        sViewsWithIds.put(R.id.rlCardType, 14);
        sViewsWithIds.put(R.id.tvCardType, 15);
        sViewsWithIds.put(R.id.rlCard, 16);
        sViewsWithIds.put(R.id.rlName, 17);
        sViewsWithIds.put(R.id.rlTel, 18);
        sViewsWithIds.put(R.id.etTel, 19);
        sViewsWithIds.put(R.id.tvUpload, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The two ImageViews have no id and no field in the base class, so they are reached only
     * through bindings slots 5 and 8 and are kept here.
     */
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView8;
    // bit 0x1: showMode, 0x2: showMode.add, 0x4: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * 21 is the bindings array size: 9 tagged slots (0 to 8) plus 12 id slots (9 to 20).
     */
    public WiseFamilyActivityUserInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * Each index must match the slot mapBindings filled, e.g. etTel is slot 19 from sViewsWithIds
     * and etCard is tagged slot 1; a wrong index gives the wrong view or a ClassCastException.
     */
    private WiseFamilyActivityUserInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes showMode.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[19]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[11]
            , (android.support.v7.widget.Toolbar) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the binding tags that were used to find these views, now that they are mapped.
        this.etCard.setTag(null);
        this.etName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.rlBirth.setTag(null);
        this.rlSex.setTag(null);
        this.tvBirth.setTag(null);
        this.tvSex.setTag(null);
        // Marks the root as belonging to this binding so the library can look the binding up from
        // the view.
        setRootTag(root);
        // Makes the first pass set every bound view even if setShowMode is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs because 0x4 alone makes executeBindings redo everything under
        // the 0x7 mask.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True for any set bit, including the all-ones value the field starts with before the
        // first pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.showMode is accepted; any other id returns false and changes nothing. A variable
        // of another type fails the cast.
        boolean variableSet = true;
        if (BR.showMode == variableId) {
            setShowMode((com.lorsavio.wise.family.model.ShowMode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowMode(@Nullable com.lorsavio.wise.family.model.ShowMode ShowMode) {
        // Moves slot 0's observation from the previous ShowMode to this one, so setAdd on the old
        // object no longer reaches onFieldChange and setAdd on the new one does.
        updateRegistration(0, ShowMode);
        this.mShowMode = ShowMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the showMode property changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(BR.showMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only local field, matching the count of 1 passed to super; any other slot
        // returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeShowMode((com.lorsavio.wise.family.model.ShowMode) object, fieldId);
        }
        return false;
    }
    /**
     * Any property (BR._all) sets 0x1, add sets 0x2. step and editable do not show on this screen.
     */
    private boolean onChangeShowMode(com.lorsavio.wise.family.model.ShowMode ShowMode, int fieldId) {
        // Returning true makes the base class request a rebind; the false return for step or
        // editable skips it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.add) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags inside the lock, so a change that lands during this pass
        // sets new bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when no flag is set; every view update below also depends on the same
        // mask, so they are never applied unset.
        boolean ShowModeAdd = false;
        int ShowModeAddVISIBLEGONE = 0;
        int ShowModeAddEtCardAndroidColorLorsavioCoreTextMainEtCardAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeAddEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeAddTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeAddTvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub = 0;
        com.lorsavio.wise.family.model.ShowMode ShowMode = mShowMode;

        // 0x7 = 0x1 | 0x2 | 0x4. With a null ShowMode, add stays false and the fields are locked.
        if ((dirtyFlags & 0x7L) != 0) {

                // add is read once, and every view below derives from this single value.
                if (ShowMode != null) {
                    // read showMode.add
                    ShowModeAdd = ShowMode.isAdd();
                }
                // read showMode.add ? View.VISIBLE : View.GONE
                ShowModeAddVISIBLEGONE = (ShowModeAdd) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read showMode.add ? @color/lorsavio_core_text_main : @color/lorsavio_core_text_sub
                ShowModeAddEtCardAndroidColorLorsavioCoreTextMainEtCardAndroidColorLorsavioCoreTextSub = getColorFromResource(etCard, (ShowModeAdd) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                // Example: add true gives lorsavio_core_text_main, enabled fields and VISIBLE
                // arrows; add false gives text_sub, disabled fields and GONE arrows.
                ShowModeAddEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub = getColorFromResource(etName, (ShowModeAdd) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                ShowModeAddTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub = getColorFromResource(tvSex, (ShowModeAdd) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                ShowModeAddTvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub = getColorFromResource(tvBirth, (ShowModeAdd) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
        }
        // All updated views depend only on add, so any of the three bits redoes all of them.
        if ((dirtyFlags & 0x7L) != 0) {

            this.etCard.setEnabled(ShowModeAdd);
            this.etCard.setTextColor(ShowModeAddEtCardAndroidColorLorsavioCoreTextMainEtCardAndroidColorLorsavioCoreTextSub);
            this.etName.setEnabled(ShowModeAdd);
            this.etName.setTextColor(ShowModeAddEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub);
            this.mboundView5.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView8.setVisibility(ShowModeAddVISIBLEGONE);
            // Disables the birth and sex rows themselves, not only their texts.
            this.rlBirth.setEnabled(ShowModeAdd);
            this.rlSex.setEnabled(ShowModeAdd);
            this.tvBirth.setTextColor(ShowModeAddTvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub);
            this.tvSex.setTextColor(ShowModeAddTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub);
        }
    }
}
