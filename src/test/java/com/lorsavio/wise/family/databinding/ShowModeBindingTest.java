/*
 * Inflates three family layouts through data binding, outside any activity, and checks that their
 * views follow the ShowMode bound to each. The first binding is applied at once with
 * executePendingBindings; later setter calls on the model take effect when the main looper runs,
 * which rebind triggers, so every assertion after a setter needs a rebind first. The last part
 * also checks that only the most recently set ShowMode drives a layout.
 */
package com.lorsavio.wise.family.databinding;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.model.ShowMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShowMode bound to the three family layouts: the views follow the model's changes. */
@RunWith(RobolectricTestRunner.class)
public class ShowModeBindingTest {

    /**
     * A context themed with the app's no-action-bar style, so the layouts' theme attributes
     * resolve without an activity.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.b_account_NoActionBar));

    private static void rebind() {
        // Runs the work queued on the main looper, where the binding applies the changes the model
        // has reported.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLayoutsFollowTheirShowMode() {
        // add member: step picks the panel and the button's text, add unlocks the fields
        WiseFamilyActivityFamilyAddBinding add = DataBindingUtil.inflate(inflater, R.layout.wise_family_activity_family_add, null, false);
        ShowMode addMode = new ShowMode();
        addMode.setAdd(true);
        add.setShowMode(addMode);
        // Forces the first bind now instead of waiting for the looper.
        add.executePendingBindings();
        assertEquals(View.VISIBLE, add.layFirstStep.getVisibility());
        assertEquals(View.GONE, add.laySecondStep.getVisibility());
        assertEquals("下一步", add.tvUpload.getText().toString());
        assertTrue(add.etName.isEnabled());
        // Step 1 is the second step: it swaps which panel is visible and changes the button's
        // text.
        addMode.setStep(1);
        rebind();
        assertEquals(View.GONE, add.layFirstStep.getVisibility());
        assertEquals(View.VISIBLE, add.laySecondStep.getVisibility());
        assertEquals("完成", add.tvUpload.getText().toString());
        // Leaving add mode locks the fields.
        addMode.setAdd(false);
        rebind();
        assertFalse(add.etName.isEnabled());
        assertFalse(add.rlSex.isEnabled());
        // Locked fields are drawn in the sub text colour.
        assertEquals(add.getRoot().getContext().getColor(R.color.lorsavio_core_text_sub), add.etName.getCurrentTextColor());

        // member info: editable unlocks the identity fields and shows the pickers' arrows
        WiseFamilyActivityFamilyInfoBinding info = DataBindingUtil.inflate(inflater, R.layout.wise_family_activity_family_info, null, false);
        ShowMode infoMode = new ShowMode();
        info.setShowMode(infoMode);
        // A new ShowMode is neither add nor editable, so the identity fields start out locked.
        info.executePendingBindings();
        assertFalse(info.etCard.isEnabled());
        assertFalse(info.rlBirth.isEnabled());
        assertTrue(info.etTel.isEnabled()); // the phone stays editable
        // Only editable unlocks the identity fields here; the phone field above did not depend on
        // it.
        infoMode.setEditable(true);
        rebind();
        assertTrue(info.etCard.isEnabled());
        assertTrue(info.etName.isEnabled());
        assertTrue(info.rlBirth.isEnabled());

        // user info: add unlocks them; a replaced ShowMode is no longer followed
        WiseFamilyActivityUserInfoBinding user = DataBindingUtil.inflate(inflater, R.layout.wise_family_activity_user_info, null, false);
        ShowMode first = new ShowMode();
        user.setShowMode(first);
        ShowMode second = new ShowMode();
        second.setAdd(true);
        // Setting a second ShowMode replaces the first as the model the binding listens to.
        user.setShowMode(second);
        user.executePendingBindings();
        assertTrue(user.etCard.isEnabled());
        // Changes to the replaced model no longer reach the views, so the card field stays
        // enabled.
        first.setAdd(false);
        rebind();
        assertTrue(user.etCard.isEnabled());
        // Only a change to the current model locks the fields.
        second.setAdd(false);
        rebind();
        assertFalse(user.etCard.isEnabled());
        assertFalse(user.rlSex.isEnabled());
    }
}
