/*
 * Builds a confirm dialog on top of CoreDialog. The factory methods store the title, message and
 * button texts in the fragment arguments, and onCreateContentView reads them back each time the
 * dialog is created to fill an inflated layout. Pressing either button dismisses the dialog first,
 * then reports to the listener which button it was and its text.
 */
package com.lorsavio.libs.core.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.libs.core.R;

/**
 * 确认弹窗：标题（可无）、内容、确定按钮（左）和取消按钮（右，可无）。
 * The texts travel as arguments, so the dialog survives being recreated.
 */
public class CoreConfirmDialog extends CoreDialog {

    /**
     * These are the Bundle keys; init writes and onCreateContentView reads under the same names.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MSG = "msg";
    private static final String ARG_OK = "ok";
    private static final String ARG_CANCEL = "cancel";

    public interface CommonDialogListener {
        /**
         * @param isOk  true for the ok (left) button, false for the cancel button
         * @param text  the text of the pressed button
         */
        void onComplete(boolean isOk, String text);
    }

    /**
     * The listener is held only in this field, not in the arguments, so a recreated instance has
     * no listener until one is set again.
     */
    private CommonDialogListener listener;

    /** 只有确定按钮 */
    public static CoreConfirmDialog newInstance(String msg, String ok) {
        return init(new CoreConfirmDialog(), null, msg, ok, null);
    }

    public static CoreConfirmDialog newInstance(String msg, String ok, String cancel) {
        return init(new CoreConfirmDialog(), null, msg, ok, cancel);
    }

    /**
     * @param title  null shows no title
     * @param cancel null shows only the ok button
     */
    public static CoreConfirmDialog newInstance(String title, String msg, String ok, String cancel) {
        return init(new CoreConfirmDialog(), title, msg, ok, cancel);
    }

    /** Puts the texts into the arguments of a new dialog, also for subclasses' newInstance. */
    protected static <T extends CoreConfirmDialog> T init(T dialog, String title, String msg, String ok, String cancel) {
        Bundle args = new Bundle();
        // Null values are stored too; getString then returns null, which is how a missing title or
        // cancel text is recognised later.
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MSG, msg);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        dialog.setArguments(args);
        return dialog;
    }

    public CoreConfirmDialog setCommonDialogListener(CommonDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected View onCreateContentView(Activity activity) {
        // Falls back to an empty Bundle, so every lookup below yields null instead of failing when
        // no arguments were set.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = LayoutInflater.from(activity).inflate(R.layout.lorsavio_core_dialog_confirm, null);
        TextView tvTitle = view.findViewById(R.id.lorsavioCoreDialogTvTitle);
        TextView tvMsg = view.findViewById(R.id.lorsavioCoreDialogTvMsg);
        TextView tvOk = view.findViewById(R.id.lorsavioCoreDialogTvOk);
        TextView tvCancel = view.findViewById(R.id.lorsavioCoreDialogTvCancel);
        View line = view.findViewById(R.id.lorsavioCoreDialogLine);

        String title = args.getString(ARG_TITLE);
        // An empty title string hides the title just as null does.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvMsg.setText(args.getString(ARG_MSG));
        bindButton(tvOk, args.getString(ARG_OK), true);
        String cancel = args.getString(ARG_CANCEL);
        // Only null removes the cancel button and its divider line; an empty string still shows a
        // blank cancel button.
        if (cancel == null) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            bindButton(tvCancel, cancel, false);
        }
        return view;
    }

    /**
     * The text is captured here, so the listener gets exactly what the button showed.
     */
    private void bindButton(final TextView button, final String text, final boolean isOk) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and it closes even when no listener
                // is set.
                dismiss();
                if (listener != null) {
                    listener.onComplete(isOk, text);
                }
            }
        });
    }
}
