/*
 * Shows a given view as a dialog pinned to the bottom of the screen, as wide as the screen and as
 * tall as its content.
 */
package com.lorsavio.hospitalpatient.corelib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorsavio.hospitalpatient.corelib.R;

/**
 * 底部弹窗：内容视图全宽显示在屏幕底部，点外部可关闭。
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, View contentView) {
        super(context, R.style.lorsavio_core_dialog);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow can return null, so gravity and size are set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
