/*
 * registerFragment attaches a global layout listener to the activity's decor view. On each layout
 * pass the listener measures how much of the root view lies below the visible window frame and
 * compares that with a dp threshold. The result is kept in keyboardVisible, and the listener is
 * called only when it changes. setVisibilityListener may come before or after registration because
 * the field is read on every pass, but changes seen while it is null are recorded without being
 * reported.
 */
package com.lorsavio.libs.core.utils;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显隐检测：监听所在窗口的布局变化，窗口可见区域比根视图矮出 100dp 以上即视为键盘弹出。
 * 只在状态改变时回调。
 */
public class KeyboardStatusDetector {

    private static final int KEYBOARD_MIN_DP = 100;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    private KeyboardVisibilityListener visibilityListener;
    /**
     * Starts as false, so a first layout with the keyboard hidden reports nothing.
     */
    private boolean keyboardVisible;
    private Fragment fragment;

    /**
     * 绑定碎片所在 Activity 的窗口（碎片在 onCreateView 中尚无 getView，故取窗口根视图）
     */
    public KeyboardStatusDetector registerFragment(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached, because getActivity() is dereferenced immediately.
        return registerView(fragment.getActivity().getWindow().getDecorView());
    }

    private KeyboardStatusDetector registerView(final View root) {
        // Converted to pixels once at registration; at density 3 the threshold is 300px.
        final int threshold = (int) (KEYBOARD_MIN_DP * root.getResources().getDisplayMetrics().density);
        final Fragment owner = fragment;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the fragment is no longer added, the listener removes itself on the next
                // layout pass and stops reporting.
                if (owner != null && !owner.isAdded()) {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Example: root height 1920 and visible bottom 1100 give 820 hidden pixels, which
                // is more than 300, so the keyboard counts as visible.
                int hidden = root.getRootView().getHeight() - visible.bottom;
                boolean visibleNow = hidden > threshold;
                if (visibleNow != keyboardVisible) {
                    keyboardVisible = visibleNow;
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(visibleNow);
                    }
                }
            }
        });
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        this.visibilityListener = listener;
        return this;
    }
}
