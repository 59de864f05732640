/*
 * Factory methods that build the libs.core confirm dialog as this subclass. Each overload fills
 * the arguments it lacks with null before calling the inherited init.
 */
package com.lorsavio.hospitalpatient.corelib.view.dialog;

/**
 * 确认弹窗，与 libs.core 的相同。
 */
public class CoreConfirmDialog extends com.lorsavio.libs.core.view.dialog.CoreConfirmDialog {

    public static CoreConfirmDialog newInstance(String msg, String ok) {
        return init(new CoreConfirmDialog(), null, msg, ok, null);
    }

    public static CoreConfirmDialog newInstance(String msg, String ok, String cancel) {
        return init(new CoreConfirmDialog(), null, msg, ok, cancel);
    }

    public static CoreConfirmDialog newInstance(String title, String msg, String ok, String cancel) {
        return init(new CoreConfirmDialog(), title, msg, ok, cancel);
    }
}
