/*
 * Pairs an inner EditText with a ListView held in a focusable PopupWindow anchored below this
 * FrameLayout. Callers fill the list with setAdapter and toggle it with performDropClick. A tapped
 * row writes its text into the input, moves the cursor to the end and dismisses the popup. The
 * text is read or listened to through getEditText.
 */
package com.lorsavio.libs.wisecommonlib.widget.spinneredit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 带下拉列表的输入框：performDropClick 在输入框下方弹出（或收起）列表，选中一项后把该项的文字
 * （adapter.getItem 的 toString）填入输入框。
 */
public class DropEditText extends FrameLayout {
    private final EditText editText;
    private final ListView listView;
    private final PopupWindow popupWindow;

    public DropEditText(Context context) {
        this(context, null);
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same XML attributes, so text attributes declared on this control reach
        // the input.
        editText = new EditText(context, attrs);
        // 属性里的 id 属于本控件，内部输入框不用它
        editText.setId(View.NO_ID);
        // Removes the input's own background so only this control's background shows.
        editText.setBackground(null);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // A null item leaves the text as it was, but the popup still closes.
                if (item != null) {
                    editText.setText(item.toString());
                    editText.setSelection(editText.getText().length());
                }
                popupWindow.dismiss();
            }
        });
        // Focusable, so the popup takes touches and the back key while it is open.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 列表为空时不弹出；已弹出时收起
     */
    public void performDropClick() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The width is read at click time, after layout, so the list matches the control's current
        // width.
        popupWindow.setWidth(getWidth());
        popupWindow.showAsDropDown(this);
    }
}
