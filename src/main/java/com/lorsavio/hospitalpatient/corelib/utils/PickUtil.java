/*
 * Shows a bottom option list by inflating a layout, adding one row per string and attaching the
 * result to a parent ViewGroup; no dialog is involved, so dismissing just removes that view. The
 * root, the cancel button and every row remove it, and a row then reports its index to the
 * listener.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.lorsavio.hospitalpatient.corelib.R;

import java.util.List;

/**
 * @desc 底部单列选择：在 decorView 上盖一层半透明遮罩，底部列出选项，点选即回调并关闭
 **/
public class PickUtil {

    /**
     * 显示选择列表
     *
     * @param decorView 选择框所加入的容器，为空时用窗口根视图
     * @param list      选项文字
     * @param listener  选中后回调 onOptionsSelect(选中序号, 0, 0, 被点的选项)
     * @param title     标题
     */
    public static void showPickList(Activity activity, ViewGroup decorView, List<String> list,
                                    final OnOptionsSelectListener listener, String title) {
        // The overlay is added last to this parent, so it draws above the content already there.
        final ViewGroup parent = decorView != null ? decorView : (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false, so the view gets the parent's layout params but is only attached
        // after all rows are built.
        final View pickView = inflater.inflate(R.layout.corelib_pick_list, parent, false);
        TextView tvTitle = (TextView) pickView.findViewById(R.id.tvPickTitle);
        tvTitle.setText(title);
        LinearLayout llItems = (LinearLayout) pickView.findViewById(R.id.llPickItems);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(pickView);
            }
        };
        // Clicks on the root that no child handles dismiss the list.
        pickView.setOnClickListener(dismiss);
        pickView.findViewById(R.id.tvPickCancel).setOnClickListener(dismiss);

        for (int i = 0; i < list.size(); i++) {
            // Copied to a final local so each row's listener keeps its own position.
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.corelib_pick_list_item, llItems, false);
            item.setText(list.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is removed before the callback runs, so it is gone even if the
                    // listener throws.
                    parent.removeView(pickView);
                    if (listener != null) {
                        // The second and third arguments are always 0, since there is only one
                        // column.
                        listener.onOptionsSelect(index, 0, 0, v);
                    }
                }
            });
            llItems.addView(item);
        }
        // Each call adds a new overlay; calling twice stacks two lists.
        parent.addView(pickView);
    }
}
