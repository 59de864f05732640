/*
 * Scroller with a decelerating interpolator whose two startScroll overloads both run for a fixed
 * 500 ms, discarding any duration a caller passes.
 */
package com.lorsavio.libs.businessmedicalremind.ui.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * ViewPager 用的滚动器：翻页动画时长固定为 SCROLL_DURATION，不随滑动距离变化
 */
public class ViewPagerScroller extends Scroller {

    /** 翻页动画时长(毫秒) */
    private static final int SCROLL_DURATION = 500;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // This overload is overridden too, so callers passing their own duration still get the
        // fixed length.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
