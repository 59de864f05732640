package com.lorsavio.libs.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorsavio.libs.core.R;

/**
 * 通用弹窗：显示传入的内容视图。
 * Views of the content can be looked up with findViewById before show. The other dialogs of this
 * package extend it and build their content in onCreateContentView.
 */
public class CoreDialog extends DialogFragment {

    private View contentView;
    private boolean canceledOnTouchOutside = true;

    public CoreDialog() {
    }

    public CoreDialog(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 内容视图，子类重写以创建自己的内容
     */
    protected View onCreateContentView(Activity activity) {
        return contentView;
    }

    /** Window style of the dialog; subclasses may pick another one. */
    protected int getDialogStyle() {
        return R.style.lorsavio_core_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getDialogStyle());
        View view = onCreateContentView(getActivity());
        if (view != null) {
            // A view kept from an earlier show still hangs on the old window.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dialog.setContentView(view);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public <T extends View> T findViewById(int id) {
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    public void show(Activity activity) {
        show(activity, getClass().getName());
    }

    /**
     * 显示弹窗。Does nothing while this dialog is already shown or the activity is closing; the
     * commit tolerates a saved state, so a late call does not crash.
     */
    public void show(Activity activity, String tag) {
        // The manager is set as soon as the add is queued, so this also catches a pending show.
        if (activity == null || activity.isFinishing() || getFragmentManager() != null) {
            return;
        }
        activity.getFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * 关闭弹窗。Safe before show and after the host saved its state.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }
}
