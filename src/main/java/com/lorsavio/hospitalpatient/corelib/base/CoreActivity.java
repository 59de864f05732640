/*
 * Base activity that registers itself on the default EventBus in onCreate and unregisters in
 * onDestroy, creates an RxPermissions helper bound to itself, and offers helpers to show or hide
 * the soft keyboard. Subclasses get CoreEvent delivery on the main thread by overriding the empty
 * event handler.
 */
package com.lorsavio.hospitalpatient.corelib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.hospitalpatient.corelib.thirdpart.rxpermissions2.RxPermissions;
import com.lorsavio.hospitalpatient.corelib.utils.ExitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoreActivity extends RxAppCompatActivity {
    /**
     * Set to this in onCreate, so it is null before then.
     */
    public RxAppCompatActivity baseActivity;
    public RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseActivity = this;
        // EventBus rejects a class with no @Subscribe method; the empty event handler below lets
        // every subclass register even when it handles nothing itself.
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy of any subclass, before the superclass teardown.
        ExitUtil.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void hideKeyboard() {
        // With no focused view there is no keyboard to hide, so nothing is done.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Uses the decor view's token rather than the focused view's, which covers any
                // view in this window.
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            inputManager.showSoftInput(getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method only shows for a focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Priority 0 is the EventBus default; subclasses override this to react to CoreEvent on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void event(CoreEvent event) {

    }
}
