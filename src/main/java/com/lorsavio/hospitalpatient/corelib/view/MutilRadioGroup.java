/*
 * Keeps RadioButtons nested at any depth under this layout mutually exclusive. Each button found
 * in a subtree as it is added gets one shared listener. When a button becomes checked,
 * setCheckedId walks the whole tree, unchecks every button with another id, and then reports the
 * id. A guard flag makes that walk ignore callbacks from the buttons it unchecks.
 */
package com.lorsavio.hospitalpatient.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside it (for example one per
 * RelativeLayout row). Checking one button unchecks the others and reports the checked id.
 */
public class MutilRadioGroup extends LinearLayout {

    /** 联动取消其它按钮时不重复回调 */
    private boolean protectFromCheckedChange = false;
    /**
     * Group-level listener. It may be null, in which case checking a button still unchecks the
     * others but nothing is reported.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * One listener is shared by every hooked button. Only a change to checked that happens outside
     * the group's own unchecking pass selects a button.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Inflated rows arrive with their own children already in place.
        super.addView(child, index, params);
        // ViewGroup's other addView overloads end up here, so children added in code are hooked as
        // well as inflated ones.
        hookRadioButtons(child);
    }

    private void hookRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A button without an id gets a generated one; otherwise all id-less buttons would
            // share NO_ID and never uncheck each other.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // A button that is already checked when added becomes the selection. If two added
            // buttons are both checked, the later one wins.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        protectFromCheckedChange = true;
        uncheckOthers(this, id);
        protectFromCheckedChange = false;
        // The listener is called after the guard is cleared, so if it checks another button, that
        // change is handled normally.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(View view, int id) {
        if (view instanceof RadioButton) {
            if (view.getId() != id) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), id);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }
}
