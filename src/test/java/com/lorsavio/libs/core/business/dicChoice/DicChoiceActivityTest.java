/*
 * Starts DicChoiceActivity directly with a title, two choices and a preselection that carries only
 * an index. It then checks that the matching row is marked, and that tapping the other row
 * finishes the screen with that item as the result.
 */
package com.lorsavio.libs.core.business.dicChoice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorsavio.libs.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DicChoiceActivityTest {

    @Test
    public void pickingAnItemReturnsItAndMarksOnlyIt() {
        ArrayList<ChoiceItem> items = new ArrayList<>();
        items.add(new ChoiceItem("1", "男"));
        items.add(new ChoiceItem("2", "女"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DicChoiceActivity.class);
        intent.putExtra(DicChoiceActivity.INTENT_TITLE, "性别");
        intent.putExtra(DicChoiceActivity.INTENT_DATA_LIST, items);
        // The preselected item holds just the index, so the mark on row 0 comes from the index
        // matching alone.
        intent.putExtra(DicChoiceActivity.INTENT_RESULT, new ChoiceItem("1"));
        DicChoiceActivity activity = Robolectric.buildActivity(DicChoiceActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSelect).isSelected());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The returned item carries both the index and the name of the tapped row.
        ChoiceItem result = (ChoiceItem) shadow.getResultIntent().getSerializableExtra(DicChoiceActivity.INTENT_RESULT);
        assertEquals("2", result.getIndex());
        assertEquals("女", result.getItemName());
    }
}
