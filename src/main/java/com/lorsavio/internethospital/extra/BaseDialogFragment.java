/*
 * Base for dialog fragments that show one subclass-supplied layout in a styled Dialog. instance()
 * adds a fragment under its class's simple name, or shows the one already there, so one instance
 * per class is kept in the activity. onCreateDialog inflates layoutId(), lets initView set up the
 * views, then applies gravity() and dialogWidth() to the window, with style() chosen when the
 * Dialog is built; subclasses can override these. Both showing and dismissing allow state loss, so
 * they do not throw once the activity has saved its state.
 */
package com.lorsavio.internethospital.extra;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.internethospital.R;

public abstract class BaseDialogFragment extends DialogFragment {
    public RxAppCompatActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an RxAppCompatActivity, or this cast throws ClassCastException.
        mActivity = (RxAppCompatActivity) context;
    }

    public static void instance(BaseDialogFragment baseDialogFragment, FragmentActivity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            baseDialogFragment.setArguments(savedInstanceState);
        }
        if (!activity.getSupportFragmentManager().isDestroyed()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            String tag = baseDialogFragment.getClass().getSimpleName();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // When a fragment with this tag exists it is shown, and the instance passed in is
            // never added.
            if (fragment != null) {
                transaction.show(fragment);
            } else {
                transaction.add(baseDialogFragment, tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public static void instance(BaseDialogFragment baseDialogFragment, FragmentActivity activity) {
        instance(baseDialogFragment, activity, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), style());
        // Inflated with no parent, so the root's layout params are not applied; the window width
        // set below governs the dialog's width.
        View view = LayoutInflater.from(getContext()).inflate(layoutId(), null);
        dialog.setContentView(view);
        initView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            int gravity = gravity();
            // Only CENTER and BOTTOM are handled; bottom dialogs also get the dialogAnim window
            // animation, and any other gravity leaves the window gravity unchanged.
            switch (gravity) {
                case Gravity.CENTER:
                    dialogWindow.setGravity(Gravity.CENTER);
                    break;
                case Gravity.BOTTOM:
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setWindowAnimations(R.style.dialogAnim);
                    break;
            }
            lp.width = dialogWidth();
            dialogWindow.setAttributes(lp);
        }
        return dialog;
    }

    protected abstract void initView(View mView);

    public abstract int layoutId();

    /**
     * Defaults to the value of ViewUtil.getScreenWidth; override for a narrower dialog.
     */
    public int dialogWidth() {
        return ViewUtil.getScreenWidth(getContext());
    }


    public int style() {
        return R.style.DialogStyle;
    }


    //增加点击效果
    public View addClickEffect(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Fades to 30% opacity on press and back to full on release or cancel.
                        ObjectAnimator.ofFloat(v, "alpha", 1,
                                0.3F).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3F, 1)
                                .start();
                        break;
                }
                // Returning false leaves the touch unconsumed, so click listeners on the view
                // still fire.
                return false;
            }
        });
        return view;
    }

    public int gravity() {
        return Gravity.CENTER;
    }

}
