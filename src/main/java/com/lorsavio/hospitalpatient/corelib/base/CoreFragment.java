/*
 * Base fragment that keeps its host activity as an RxAppCompatActivity, is subscribed to the
 * default EventBus from view creation until view destruction, and sends its keyboard helpers
 * through the host activity's window. Because the helpers use baseActivity, they need onCreate to
 * have run.
 */
package com.lorsavio.hospitalpatient.corelib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoreFragment extends RxFragment {
    public RxAppCompatActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not an RxAppCompatActivity.
        baseActivity = (RxAppCompatActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with onDestroyView, so a view rebuilt from the back stack registers once per
        // view; EventBus throws on a second registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the superclass teardown, so no event arrives while the view is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void hideKeyboard() {
        // With no focused view in the host there is no keyboard to hide.
        if (baseActivity.getCurrentFocus() != null && baseActivity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(baseActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(baseActivity.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void showKeyboard(EditText editText) {
        // Focus is requested before showSoftInput, as the input method only shows for a focused
        // view.
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Left empty so EventBus accepts the registration; subclasses override it to handle CoreEvent
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void event(CoreEvent event) {

    }
}
