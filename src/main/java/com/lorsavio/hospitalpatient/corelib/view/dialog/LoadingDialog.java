/*
 * Builds the libs.core loading dialog as this subclass through its inherited init.
 */
package com.lorsavio.hospitalpatient.corelib.view.dialog;

/**
 * 等待式样弹窗，与 libs.core 的相同。
 */
public class LoadingDialog extends com.lorsavio.libs.core.view.dialog.LoadingDialog {

    public static LoadingDialog newInstance() {
        // Passes icon 0 and null text to init.
        return newInstance(0, null);
    }

    public static LoadingDialog newInstance(int iconRes, String text) {
        return init(new LoadingDialog(), iconRes, text);
    }
}
