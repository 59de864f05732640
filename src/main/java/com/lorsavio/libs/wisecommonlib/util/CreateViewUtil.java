/*
 * Builds icon-and-label entry views in two shapes: a fixed-width tile for a LinearLineWrapLayout,
 * and a row with an optional arrow and divider. Both inflate a layout and fill the label and icon.
 * A click effect and listener are attached only when a listener is given.
 */
package com.lorsavio.libs.wisecommonlib.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.linearlay.LinearLineWrapLayout;
import com.lorsavio.libs.wisecommonlib.R;

public class CreateViewUtil {

    public static View createAppView(Context context, String name, int resId, int widthPx,  View.OnClickListener listener){
        // Inflated without a parent, so the XML root's layout params are dropped and the next
        // lines supply them instead. The cast requires the layout's root to be a FrameLayout.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.wise_common_item_create_view, null);
        // Width comes straight from widthPx in pixels; height wraps the text and icon.
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(widthPx, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        TextView tvName = (TextView) layout.findViewById(R.id.tvName);
        ImageView ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);

        tvName.setText(name);
        ivIcon.setImageResource(resId);

        // With a null listener the tile gets neither the click effect nor a listener.
        if(listener != null){
            EffectUtil.addClickEffect(layout);
            layout.setOnClickListener(listener);
        }
        return layout;
    }

    public static View createAppLineView(Context context, ViewGroup root, String name, int resId, View.OnClickListener listener){
         // Defaults to showing both the arrow and the divider line.
         return createAppLineView(context, root, name, resId, listener, true,true);
    }

    /**
     * @param root        为了保证子视图的宽度与父视图一致，需要传父视图
     * @param isShowArrow 是否显示最右侧箭头图标
     * @param isShowLine  是否显示分割线
     */
    public static View createAppLineView(Context context, ViewGroup root, String name, int resId, View.OnClickListener listener, boolean isShowArrow,boolean isShowLine) {
        View view = LayoutInflater.from(context).inflate(R.layout.wise_common_item_create_view_line, root, false);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
        View vLine = view.findViewById(R.id.vLine);

        tvName.setText(name);
        ivIcon.setImageResource(resId);
        // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without arrows line
        // up.
        ivArrow.setVisibility(isShowArrow ? View.VISIBLE : View.INVISIBLE);
        vLine.setVisibility(isShowLine ? View.VISIBLE : View.INVISIBLE);

        if (listener != null) {
            EffectUtil.addClickEffect(view);
            view.setOnClickListener(listener);
        }

        return view;
    }
}
