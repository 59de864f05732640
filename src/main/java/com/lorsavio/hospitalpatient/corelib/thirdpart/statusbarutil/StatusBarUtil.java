/*
 * Changes an Activity window's status bar in one of two ways. One is a solid colour with content
 * laid out below the bar. The other is a transparent bar with content drawn underneath, plus an
 * optional top margin on a chosen view. Both ways clear FLAG_TRANSLUCENT_STATUS and add
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, then set or clear the same two layout flags. Whichever call
 * runs last therefore decides the layout. setLightMode and setDarkMode only toggle the icon colour
 * flag, and only from Android M.
 */
package com.lorsavio.hospitalpatient.corelib.thirdpart.statusbarutil;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorsavio.hospitalpatient.corelib.R;

/**
 * @desc 状态栏工具：颜色、沉浸(透明)以及状态栏文字深浅
 **/
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，内容排在状态栏下方
     *
     * @param statusBarAlpha 叠加在颜色上的黑色透明度 0-255，0为原色
     */
    public static void setColor(Activity activity, @ColorInt int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        // The translucent flag is cleared so the window draws the bar with the colour set below,
        // not the system's translucent scrim.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A nonzero alpha darkens the colour first. With 0, the colour is used unchanged.
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
        View decor = window.getDecorView();
        // Clearing both layout flags undoes setTransparent, so content moves back below the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面(顶部为图片的页面)；needOffsetView不为null时给它加上状态栏高度的上边距
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTransparent(activity);
        // The margin step is separate from the flags. Calling this again does not add the margin
        // twice, because of the tag check in addMarginTopOfStatusBar.
        addMarginTopOfStatusBar(activity, needOffsetView);
    }

    /**
     * 同setTransparentForImageView，用于内容由fragment自己处理顶部的页面
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        // Same behaviour as setTransparentForImageView. The given view is the one that gets the
        // margin.
        setTransparentForImageView(activity, needOffsetView);
    }

    /**
     * 状态栏黑字(浅色背景)
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the other visibility flags. The light status bar flag exists from API
            // 23 (M), hence the version check.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏白字(深色背景)
     */
    public static void setDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Clears only the light flag and leaves the other visibility flags as they were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar. LAYOUT_STABLE keeps the insets
        // reported to views steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void addMarginTopOfStatusBar(Activity activity, View view) {
        // A null view means no offset. A view already tagged true already has the margin, so it is
        // skipped.
        if (view == null || Boolean.TRUE.equals(view.getTag(R.id.core_statusbar_offset_tag))) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view whose layout params have no margins is left unchanged and untagged.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
            view.setLayoutParams(params);
            // 已加过上边距的view打上标记，避免重复加
            view.setTag(R.id.core_statusbar_offset_tag, true);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the platform dimen status_bar_height by name. If the resource is absent, the
        // height is 0 and the margin does not change.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static int calculateStatusColor(@ColorInt int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Scales each channel toward black by the factor a = 1 - alpha/255. For example, alpha 51
        // gives a = 0.8, so a red of 200 becomes (int)(160 + 0.5) = 160. Alpha 255 gives pure
        // black. The +0.5 rounds to the nearest value.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The result is always fully opaque. The input colour's own alpha is dropped.
        return Color.argb(255, red, green, blue);
    }
}
