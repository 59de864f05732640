/*
 * Adds no behavior to the core library's bottom dialog; the constructor passes context and content
 * view straight through.
 */
package com.lorsavio.libs.wisecommonlib.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * 底部弹窗：内容视图全宽显示在屏幕底部，点外部可关闭（即 corelib 的 BottomDialog）
 */
public class BottomDialog extends com.lorsavio.hospitalpatient.corelib.view.dialog.BottomDialog {

    public BottomDialog(Context context, View contentView) {
        super(context, contentView);
    }
}
