/*
 * Abstract QMUIFragment base that turns off swipe-back dragging and returns true from
 * translucentFull for all subclasses.
 */
package com.lorsavio.libs.core.core.fragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

public abstract class CoreQmuiFragment extends QMUIFragment {

    /** 是否需要手势右滑返回页面 false:不需要 true:需要 */
    @Override
    protected boolean canDragBack() {
        return false;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

}
