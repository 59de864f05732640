/*
 * Tracks one observable variable, showMode, through a bit field. setShowMode and ShowMode's
 * property callbacks set bits under the object's lock, and requestRebind schedules a pass.
 * executeBindings takes and clears the bits, then writes enabled state, text color and arrow
 * visibility to the bound views. Views are resolved once in the constructor from the array
 * mapBindings fills, and the rest are handed to the base class constructor.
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
 * Binds ShowMode to the member-info screen. editable (the member is not a registered account of
 * its own, or is new) picks whether the identity fields (card number, name, sex, birth date) can
 * be edited, their text color, and whether the pickers' arrows show. Phone, relation, save and
 * delete are not bound.
 */
public class WiseFamilyActivityFamilyInfoBindingImpl extends WiseFamilyActivityFamilyInfoBinding  {

    /**
     * No included layouts, so mapBindings resolves only tagged views and those listed in
     * sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have ids but no expressions to slots 9 to 23 of the bindings array. Bound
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
        sViewsWithIds.put(R.id.rlRelation, 20);
        sViewsWithIds.put(R.id.tvRelation, 21);
        sViewsWithIds.put(R.id.tvUpload, 22);
        sViewsWithIds.put(R.id.tvDelete, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView5 and mboundView8 are only toggled between VISIBLE and GONE by editable.
     */
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView8;
    // bit 0x1: showMode, 0x2: showMode.editable, 0x4: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The public entry point: mapBindings fills the array from the root view before the private
     * constructor runs.
     */
    public WiseFamilyActivityFamilyInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the slot count, one for each view referenced in this class, numbered 0 to 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast takes a view from a fixed slot, so these slot numbers, the layout's binding tags
     * and sViewsWithIds must agree. A mismatch gives a ClassCastException or the wrong view.
     */
    private WiseFamilyActivityFamilyInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[22]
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
        // Lets the binding be looked up again from its root view.
        setRootTag(root);
        // Makes the first pass set every bound view even if setShowMode is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value. 0x4 alone is
                // enough because executeBindings tests the combined mask 0x7.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings for a later pass instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a pending invalidate, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // showMode is the only variable; any other id returns false, so the caller knows nothing
        // was set.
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
        // Moves listener slot 0 from the previous ShowMode to this one, so its later property
        // changes reach onChangeShowMode.
        updateRegistration(0, ShowMode);
        this.mShowMode = ShowMode;
        synchronized(this) {
            // 0x1 makes the next pass re-read editable from the new object, even if it is null.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that showMode changed, then schedules a pass.
        notifyPropertyChanged(BR.showMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeShowMode((com.lorsavio.wise.family.model.ShowMode) object, fieldId);
        }
        return false;
    }
    /**
     * Any property (BR._all) sets 0x1, editable sets 0x2. step and add do not show on this screen.
     */
    private boolean onChangeShowMode(com.lorsavio.wise.family.model.ShowMode ShowMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.editable) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other property returns false, so no rebind is requested for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes that arrive during this pass set
            // fresh bits and are applied by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean ShowModeEditable = false;
        int ShowModeEditableVISIBLEGONE = 0;
        int ShowModeEditableEtCardAndroidColorLorsavioCoreTextMainEtCardAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeEditableEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeEditableTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeEditableTvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub = 0;
        // Read once into a local so the whole pass sees one ShowMode, even if setShowMode runs
        // meanwhile.
        com.lorsavio.wise.family.model.ShowMode ShowMode = mShowMode;

        // 0x7 = 0x1 | 0x2 | 0x4. With a null ShowMode, editable stays false and the fields are locked.
        if ((dirtyFlags & 0x7L) != 0) {

                if (ShowMode != null) {
                    // read showMode.editable
                    ShowModeEditable = ShowMode.isEditable();
                }
                // read showMode.editable ? View.VISIBLE : View.GONE
                ShowModeEditableVISIBLEGONE = (ShowModeEditable) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read showMode.editable ? @color/lorsavio_core_text_main : @color/lorsavio_core_text_sub
                ShowModeEditableEtCardAndroidColorLorsavioCoreTextMainEtCardAndroidColorLorsavioCoreTextSub = getColorFromResource(etCard, (ShowModeEditable) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                // Each color is resolved through its own view's context: text_main when editable,
                // text_sub when locked.
                ShowModeEditableEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub = getColorFromResource(etName, (ShowModeEditable) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                ShowModeEditableTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub = getColorFromResource(tvSex, (ShowModeEditable) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                ShowModeEditableTvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub = getColorFromResource(tvBirth, (ShowModeEditable) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
        }
        // Every bound view is written whenever any dirty bit is set; no bit selects a subset.
        if ((dirtyFlags & 0x7L) != 0) {

            // Disabled rows stop taps on the sex and birth rows, and disabled EditTexts stop
            // typing, so a locked member's identity fields cannot change.
            this.etCard.setEnabled(ShowModeEditable);
            this.etCard.setTextColor(ShowModeEditableEtCardAndroidColorLorsavioCoreTextMainEtCardAndroidColorLorsavioCoreTextSub);
            this.etName.setEnabled(ShowModeEditable);
            this.etName.setTextColor(ShowModeEditableEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub);
            // The arrows hide with GONE, so they give up their space when not editable.
            this.mboundView5.setVisibility(ShowModeEditableVISIBLEGONE);
            this.mboundView8.setVisibility(ShowModeEditableVISIBLEGONE);
            this.rlBirth.setEnabled(ShowModeEditable);
            this.rlSex.setEnabled(ShowModeEditable);
            this.tvBirth.setTextColor(ShowModeEditableTvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub);
            this.tvSex.setTextColor(ShowModeEditableTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub);
        }
    }
}
