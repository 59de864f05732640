// Stand-in for QMUI Android 1.x (UI framework: view helpers): only the members this app calls.
package com.qmuiteam.qmui.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class QMUIViewHelper {

    /**
     * Makes the view VISIBLE at once and, if isNeedAnimation, fades it in from transparent over
     * duration ms (the listener gets that animation's callbacks).
     */
    public static void fadeIn(View view, int duration, Animation.AnimationListener listener, boolean isNeedAnimation) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (isNeedAnimation) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            animation.setAnimationListener(listener);
            view.startAnimation(animation);
        }
    }

    /**
     * Makes the view GONE at once (a gone view draws no fade, and its state must not wait for
     * frames); with isNeedAnimation the listener is told the fade started and ended.
     */
    public static void fadeOut(View view, int duration, Animation.AnimationListener listener, boolean isNeedAnimation) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
        if (isNeedAnimation && listener != null) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(duration);
            listener.onAnimationStart(animation);
            listener.onAnimationEnd(animation);
        }
    }
}
