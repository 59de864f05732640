/*
 * Dims a view while a finger is down on it and restores full opacity on release or cancel, by
 * installing a touch listener that reacts to the masked action.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * @desc 点击效果工具
 **/
public class EffectUtil {

    private static final float PRESSED_ALPHA = 0.6f;

    /**
     * 按下时半透明，抬起或取消时还原。监听不消费事件，点击照常由view自己处理；
     * 只有可点击的view才会变色，不可点击的view收不到抬起事件。
     */
    public static void addClickEffect(View view) {
        // A null view is ignored instead of throwing.
        if (view == null) {
            return;
        }
        // This replaces any touch listener already set on the view, since a view holds only one.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v.isClickable() || v.isLongClickable()) {
                            v.setAlpha(PRESSED_ALPHA);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Alpha is reset with no clickable check, so a view dimmed on down is
                        // restored even if it became non-clickable in between.
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
