/*
 * Subclass of the libs.core dialog that only passes an optional content view to its constructor.
 */
package com.lorsavio.hospitalpatient.corelib.view.dialog;

import android.view.View;

/**
 * 通用弹窗，与 libs.core 的相同。
 */
public class CoreDialog extends com.lorsavio.libs.core.view.dialog.CoreDialog {

    public CoreDialog() {
    }

    public CoreDialog(View contentView) {
        super(contentView);
    }
}
