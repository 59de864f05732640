/*
 * Makes a waiting dialog that the user cannot cancel. init stores the icon resource and text in
 * the arguments, and onCreateContentView inflates the loading layout under the style returned by
 * getDialogStyle. An icon of 0 leaves the layout's spinner as it is; any other value hides the
 * spinner and shows that image instead.
 */
package com.lorsavio.libs.core.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavio.libs.core.R;

/**
 * 等待式样弹窗。Shows a spinner, or the given image when iconRes is not 0, and an optional text.
 * It cannot be cancelled by the user; the page dismisses it.
 */
public class LoadingDialog extends CoreDialog {

    private static final String ARG_ICON = "icon";
    private static final String ARG_TEXT = "text";

    /**
     * @param iconRes 图片资源，0为默认的转圈
     * @param text    提示文字，空则不显示
     */
    public static LoadingDialog newInstance(int iconRes, String text) {
        return init(new LoadingDialog(), iconRes, text);
    }

    protected static <T extends LoadingDialog> T init(T dialog, int iconRes, String text) {
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, iconRes);
        args.putString(ARG_TEXT, text);
        dialog.setArguments(args);
        // Both flags are set so that neither the back key nor a tap outside closes the dialog;
        // only a dismiss call does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.lorsavio_core_dialog_loading;
    }

    @Override
    protected View onCreateContentView(Activity activity) {
        // A missing Bundle reads as icon 0 and null text, which gives the plain spinner with no
        // label.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = LayoutInflater.from(activity).inflate(R.layout.lorsavio_core_dialog_loading, null);
        ProgressBar pb = view.findViewById(R.id.lorsavioCoreLoadingPb);
        ImageView iv = view.findViewById(R.id.lorsavioCoreLoadingIv);
        TextView tv = view.findViewById(R.id.lorsavioCoreLoadingTv);
        int iconRes = args.getInt(ARG_ICON);
        if (iconRes != 0) {
            pb.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(iconRes);
        }
        String text = args.getString(ARG_TEXT);
        // Empty text hides the label just as null text does.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tv.setText(text);
        return view;
    }
}
