/*
 * Keeps the add-family screen in step with a ShowMode object. setShowMode, or a property change on
 * that object, sets bits in mDirtyFlags and requests a rebind. executeBindings later reads the
 * bits and updates only the affected views. The step value chooses which of two step layouts is
 * visible and the label of tvUpload. The add flag enables or disables the name, phone, birth and
 * sex inputs, picks their text color and shows or hides ten extra views. Views are located once in
 * the constructor through mapBindings, and every flag update is synchronized on the binding, so a
 * mark made during a binding pass survives to the next one.
 */
package com.lorsavio.wise.family.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lorsavio.wise.family.BR;
import com.lorsavio.wise.family.R;

public class WiseFamilyActivityFamilyAddBindingImpl extends WiseFamilyActivityFamilyAddBinding  {

    /**
     * The layout has no included layouts, so mapBindings resolves only plain views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id. Slots 20 to 33 come from
     * here; for example R.id.etCard goes to slot 29, which the constructor passes on as etCard.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lorsavioCoreToolbar, 20);
        sViewsWithIds.put(R.id.lorsavioCoreTvTitle, 21);
        sViewsWithIds.put(R.id.stepView, 22);
        sViewsWithIds.put(R.id.lorsavioCoreLoadLay, 23);
        sViewsWithIds.put(R.id.rlCountry, 24);
        sViewsWithIds.put(R.id.tvCountry, 25);
        sViewsWithIds.put(R.id.rlCardType, 26);
        sViewsWithIds.put(R.id.tvCardType, 27);
        sViewsWithIds.put(R.id.rlCard, 28);
        sViewsWithIds.put(R.id.etCard, 29);
        sViewsWithIds.put(R.id.rlName, 30);
        sViewsWithIds.put(R.id.rlTel, 31);
        sViewsWithIds.put(R.id.rlRelation, 32);
        sViewsWithIds.put(R.id.tvRelation, 33);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views that get bound values but have no public field; the number in each name is its slot,
     * so mboundView11 is bindings[11].
     */
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.ImageView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView18;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView9;
    // bit 0x1: showMode, 0x2: showMode.step, 0x4: showMode.add, 0x8: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the view tree under root and fills a 34-slot array, indices 0 to 33, which
     * the private constructor unpacks by slot.
     */
    public WiseFamilyActivityFamilyAddBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the number of observable slots; slot 0 is the ShowMode registered
     * in setShowMode.
     */
    private WiseFamilyActivityFamilyAddBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[17]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[31]
            , (com.lorsavio.libs.core.view.stepview.StepView) bindings[22]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[23]
            , (android.support.v7.widget.Toolbar) bindings[20]
            , (android.widget.TextView) bindings[21]
            );
        // Each view that receives bound values has its tag reset to null once it has been captured
        // from bindings.
        this.etName.setTag(null);
        this.etTel.setTag(null);
        this.layFirstStep.setTag(null);
        this.laySecondStep.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.ImageView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.rlBirth.setTag(null);
        this.rlSex.setTag(null);
        this.tvBirth.setTag(null);
        this.tvSex.setTag(null);
        this.tvUpload.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules a first pass, so initial values are applied even if setShowMode is never
        // called; a null ShowMode then reads as step 0 and add false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and both masks in executeBindings, 0xb and 0xd,
                // contain it, so every bound view is refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work; that method clears the flags when
            // it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the showMode id is handled; any other id returns false and changes nothing. A value
        // under this id that is not a ShowMode fails the cast with ClassCastException.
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
        // Registers the new object under slot 0, so later property changes on it reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ShowMode);
        this.mShowMode = ShowMode;
        synchronized(this) {
            // Bit 0x1 is in both masks, so a new object refreshes both the step-driven and the
            // add-driven views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot, matching the count given to super; any other slot returns false
        // and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeShowMode((com.lorsavio.wise.family.model.ShowMode) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShowMode(com.lorsavio.wise.family.model.ShowMode ShowMode, int fieldId) {
        // Returning true makes the base class schedule a rebind. BR._all, meaning every property
        // changed, sets the same bit as a new object.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.step) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.add) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Changes to other ShowMode properties do not touch this layout, so they cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a flag set while views are being
        // updated stays in mDirtyFlags for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tvUploadAndroidStringWiseFamilyTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3 = null;
        int layFirstStepVisible = 0;
        int laySecondStepVisible = 0;
        int mboundView11VisibleEditableEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub = 0;
        boolean ShowModeAdd = false;
        int ShowModeAddTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub = 0;
        int ShowModeStep = 0;
        int ShowModeAddVISIBLEGONE = 0;
        int ShowModeAddEtTelAndroidColorLorsavioCoreTextMainEtTelAndroidColorLorsavioCoreTextSub = 0;
        // Read once into a local variable, so the whole pass works with one object.
        com.lorsavio.wise.family.model.ShowMode ShowMode = mShowMode;
        boolean ShowModeStepOneTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3 = false;
        int tvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub = 0;
        boolean ShowModeStepOne = false;

        // 0xb is 0x8 | 0x2 | 0x1, so this block runs when everything is invalid, the object was
        // replaced or its step changed.
        if ((dirtyFlags & 0xbL) != 0) {



                // With a null ShowMode the step stays 0, so the first step layout is shown.
                if (ShowMode != null) {
                    // read showMode.step
                    ShowModeStep = ShowMode.getStep();
                }


                // read showMode.step == 1
                ShowModeStepOne = (ShowModeStep) == (1);
                // read showMode.step == 0
                ShowModeStepOneTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3 = (ShowModeStep) == (0);
            // These bits are added only to the local copy of the flags; mDirtyFlags was already
            // cleared above.
            if((dirtyFlags & 0xbL) != 0) {
                if(ShowModeStepOne) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Worked cases: step 0 shows layFirstStep, hides laySecondStep and gives tvUpload the
            // first label. Step 1 swaps the two layouts and uses the second label. Any other step,
            // such as 2, hides both layouts and uses the second label.
            if((dirtyFlags & 0xbL) != 0) {
                if(ShowModeStepOneTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3) {
                        dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x4000L;
                }
            }
                // read showMode.step == 0 ? View.VISIBLE : View.GONE
                layFirstStepVisible = (ShowModeStepOneTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read showMode.step == 1 ? View.VISIBLE : View.GONE
                laySecondStepVisible = (ShowModeStepOne) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read showMode.step == 0 ? "下一步" : "完成"
                tvUploadAndroidStringWiseFamilyTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3 = ((ShowModeStepOneTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3) ? ("\u4e0b\u4e00\u6b65") : ("\u5b8c\u6210"));
        }
        // 0xd is 0x8 | 0x4 | 0x1, so this block runs when everything is invalid, the object was
        // replaced or its add flag changed.
        if ((dirtyFlags & 0xdL) != 0) {



                // With a null ShowMode, add stays false, so the inputs are disabled and drawn in
                // the sub color.
                if (ShowMode != null) {
                    // read showMode.add
                    ShowModeAdd = ShowMode.isAdd();
                }
            // When add is true, the inputs become enabled with the main text color and the ten
            // extra views become VISIBLE. When it is false, the inputs are disabled, use the sub
            // color and the extra views are GONE.
            if((dirtyFlags & 0xdL) != 0) {
                if(ShowModeAdd) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                }
            }
                // read showMode.add ? View.VISIBLE : View.GONE
                ShowModeAddVISIBLEGONE = (ShowModeAdd) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read showMode.add ? @color/lorsavio_core_text_main : @color/lorsavio_core_text_sub
                tvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub = getColorFromResource(tvBirth, (ShowModeAdd) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                // read showMode.add ? @color/lorsavio_core_text_main : @color/lorsavio_core_text_sub
                ShowModeAddEtTelAndroidColorLorsavioCoreTextMainEtTelAndroidColorLorsavioCoreTextSub = ((ShowModeAdd) ? (getColorFromResource(etTel, R.color.lorsavio_core_text_main)) : (getColorFromResource(etTel, R.color.lorsavio_core_text_sub)));
                // read showMode.add ? @color/lorsavio_core_text_main : @color/lorsavio_core_text_sub
                mboundView11VisibleEditableEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub = getColorFromResource(etName, (ShowModeAdd) ? (R.color.lorsavio_core_text_main) : (R.color.lorsavio_core_text_sub));
                // read showMode.add ? @color/lorsavio_core_text_main : @color/lorsavio_core_text_sub
                ShowModeAddTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub = ((ShowModeAdd) ? (getColorFromResource(tvSex, R.color.lorsavio_core_text_main)) : (getColorFromResource(tvSex, R.color.lorsavio_core_text_sub)));
        }
        // Uses the same mask as the computation above, so each input's enabled state and text
        // color change in the same pass. getColorFromResource resolves each color through the
        // given view.
        if ((dirtyFlags & 0xdL) != 0) {

            this.etName.setEnabled(ShowModeAdd);
            this.etName.setTextColor(mboundView11VisibleEditableEtNameAndroidColorLorsavioCoreTextMainEtNameAndroidColorLorsavioCoreTextSub);
            this.etTel.setEnabled(ShowModeAdd);
            this.etTel.setTextColor(ShowModeAddEtTelAndroidColorLorsavioCoreTextMainEtTelAndroidColorLorsavioCoreTextSub);
            // All ten extra views share the single visibility value computed from add.
            this.mboundView11.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView13.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView15.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView16.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView18.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView2.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView3.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView4.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView6.setVisibility(ShowModeAddVISIBLEGONE);
            this.mboundView9.setVisibility(ShowModeAddVISIBLEGONE);
            // Disabled views do not run their click listeners, so the birth and sex rows stop
            // responding to taps when add is false.
            this.rlBirth.setEnabled(ShowModeAdd);
            this.rlSex.setEnabled(ShowModeAdd);
            this.tvBirth.setEnabled(ShowModeAdd);
            this.tvBirth.setTextColor(tvBirthAndroidColorLorsavioCoreTextMainTvBirthAndroidColorLorsavioCoreTextSub);
            this.tvSex.setEnabled(ShowModeAdd);
            this.tvSex.setTextColor(ShowModeAddTvSexAndroidColorLorsavioCoreTextMainTvSexAndroidColorLorsavioCoreTextSub);
        }
        // The step-driven views depend only on mask 0xb, so they are updated separately from the
        // add block above.
        if ((dirtyFlags & 0xbL) != 0) {

            this.layFirstStep.setVisibility(layFirstStepVisible);
            this.laySecondStep.setVisibility(laySecondStepVisible);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpload, tvUploadAndroidStringWiseFamilyTvUploadViewInstanceTvUploadAndroidStringWiseFamilyTvUpload2TvUploadAndroidStringWiseFamilyTvUpload3);
        }
    }
}
