/*
 * Static helpers for Android views: converting between dp and pixels, reading screen and status
 * bar sizes, styling TextViews with compound drawables and spans, building GradientDrawable
 * backgrounds, and attaching input or touch behaviour to EditText, View and TabLayout. The status
 * bar fallback, background corner radii and tab margins all go through dip2px.
 * setGradientOrientation only works on a GradientDrawable background, such as one made by
 * setBackgroudShape, so that must be applied first. The filter, range and addScaleEffect helpers
 * keep their state inside the listener they register, so each view gets its own.
 */
package com.lorsavio.internethospital.extra;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;

import java.lang.reflect.Field;

public class ViewUtil {

    /**
     * 获取顶部状态栏高度
     */
    public static int getStateBarHeight(Context context) {
        int state_height = 0;
        try {
            // Looks up the platform's internal status_bar_height dimension id by reflection, then
            // resolves it to pixels through the app's Resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            state_height = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs whether or not the reflection failed, and any zero result falls back to 20dp,
            // e.g. 60px at density 3.0.
            if (state_height == 0) {
                state_height=dip2px(context,20);
            }
        }
        return state_height;
    }

    public static TextView setDrawableToText(Context context, int res, TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; otherwise the icon has empty bounds and does not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        return textView;
    }

    /**
     * Same sizing as setDrawableToText, but the icon goes on the right side.
     */
    public static TextView setDrawableToTextRight(Context context, int res, TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        return textView;
    }

    /**
     * Same sizing as setDrawableToText, but the icon goes above the text.
     */
    public static TextView setDrawableToTextTop(Context context, int res, TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        return textView;
    }


    /**
     * 设置字符的颜色
     *
     * @param textView textView控件
     * @param string   被处理的字符
     * @param start    开始出现的位置
     * @param end      结束出现的位置
     * @param color    颜色
     */
    public static TextView setSpannaColor(TextView textView, String string, int start, int end, int color) {
        SpannableString spannableString = new SpannableString(string);
        // color is a color resource id resolved through Resources. start is inclusive and end
        // exclusive, so start 0 and end 3 on "12345" colours "123".
        spannableString.setSpan(new ForegroundColorSpan(textView.getContext().getResources().getColor(color)), start,
                end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        return textView;
    }

    /**
     * 设置字符的显示尺寸
     *
     * @param textView 控件
     * @param value    设置的文字
     * @param start    起始位置
     * @param end      结束位置
     * @param s        放大的倍数
     */
    public static TextView setSpannaSize(TextView textView, String value, int start, int end, float s) {
        SpannableString sp = new SpannableString(value);
        // s is relative to the TextView's text size, e.g. 1.5f makes the range half again as
        // large. The range rules match setSpannaColor.
        sp.setSpan(new RelativeSizeSpan(s), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        return textView;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest: 10.4dp at density 1.5 gives 15.6 + 0.5
        // = 16.1, so 16px.
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Same rounding in reverse: 45px at density 3.0 gives 15 + 0.5, cast down to 15dp.
        return (int) (pxValue / scale + 0.5f);

    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 获取最大宽度
     */
    public static int getLandWith(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);

        // Returns the longer screen side, which equals the landscape width whatever the current
        // orientation.
        return width > height ? width : height;
    }

    /**
     * 设置非渐变背景色 可以设置边线的粗细和圆角大小
     *
     * @param view
     * @param color       背景色
     * @param storke      边线的粗细
     * @param storkecolor 边线的颜色
     * @param corner      圆角的角度
     * @return
     */
    public static View setBackgroudShape(View view, int color, int storke, int storkecolor, float corner) {
        // color and storkecolor are color resource ids, and a value of 0 skips the fill or the
        // border; the overloads below use that to leave either out. corner is in dp and is
        // converted, while storke is used as pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 设置圆角大小
        gradientDrawable.setCornerRadius(ViewUtil.dip2px(view.getContext(), corner));
        // 设置背景色
        if (color > 0)
            gradientDrawable.setColor(view.getContext().getResources().getColor(color));
        // 设置边框粗细及颜色
        if (storkecolor > 0)
            gradientDrawable.setStroke(storke, view.getContext().getResources().getColor(storkecolor));
        view.setBackground(gradientDrawable);
        return view;
    }

    /**
     * 设置非渐变背景色 可以设置边线的粗细和圆角大小
     *
     * @param view
     * @param storke      边线的粗细
     * @param storkecolor 边线的颜色
     * @param corner      圆角的角度
     * @return
     */
    public static View setBackgroudShape(View view, int storke, int storkecolor, float corner) {
        // Border only: a color of 0 leaves the shape without fill.
        return setBackgroudShape(view, 0, storke, storkecolor, corner);
    }

    /**
     * 设置非渐变背景色 可以设置圆角大小
     *
     * @param view
     * @param color  背景色
     * @param corner 圆角的角度
     * @return
     */
    public static View setBackgroudShape(View view, int color, float corner) {
        // Fill only: a border color of 0 means no stroke is drawn, so storke 0 has no effect.
        return setBackgroudShape(view, color, 0, 0, corner);
    }

    /**
     * 设置渐变色 可以设置边线的粗细和圆角大小
     *
     * @param view
     * @param color         背景色
     * @param storke        边线的粗细
     * @param storkecolor   边线的颜色
     * @param corner        圆角的角度
     * @return
     */
    public static View setBackgroudShape(View view, String color, int storke, String storkecolor, float corner) {
        // Colors here are strings for Color.parseColor, such as "#FF0000". An empty or null string
        // skips that part, and a malformed one throws IllegalArgumentException.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 设置圆角大小
        gradientDrawable.setCornerRadius(ViewUtil.dip2px(view.getContext(), corner));
        // 设置背景色
        if (!TextUtils.isEmpty(color)) {
            // A comma-separated list such as "#FF0000,#0000FF" becomes a gradient through
            // setColors. It uses GradientDrawable's default top-to-bottom direction until
            // setGradientOrientation changes it.
            if (color.contains(",")) {
                String[] colors = color.split(",");
                int c[] = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    c[i] = Color.parseColor(colors[i]);
                }
                gradientDrawable.setColors(c);
            } else
                gradientDrawable.setColor(Color.parseColor(color));
        }
        // 设置边框粗细及颜色
        if (!TextUtils.isEmpty(storkecolor))
            gradientDrawable.setStroke(storke, Color.parseColor(storkecolor));
        view.setBackground(gradientDrawable);
        return view;
    }

    /**
     * 设置背景的渐变方向
     *
     * @param view        背景为GradientDrawable的控件
     * @param orientation 渐变方向
     * @return
     */
    public static View setGradientOrientation(View view, GradientDrawable.Orientation orientation) {
        // The cast throws ClassCastException unless the current background is a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setOrientation(orientation);
        return view;
    }


    /**
     * 设置非渐变背景色 可以设置边线的粗细和圆角大小
     *
     * @param view
     * @param storke      边线的粗细
     * @param storkecolor 边线的颜色
     * @param corner      圆角的角度
     * @return
     */
    public static View setBackgroudShape(View view, int storke, String storkecolor, float corner) {
        // An empty fill string leaves only the border.
        return setBackgroudShape(view, "", storke, storkecolor, corner);
    }

    /**
     * 设置背景色 可以设置圆角大小
     *
     * @param view
     * @param color  背景色 多个颜色以逗号分隔时为渐变
     * @param corner 圆角的角度
     * @return
     */
    public static View setBackgroudShape(View view, String color, float corner) {
        // An empty border color string means no stroke, so the 0 width is never used.
        return setBackgroudShape(view, color, 0, "", corner);
    }


    /**
     * 过滤EditText 只能添加到小数点后一位
     */
    public static void filter(EditText editText) {
        filter(editText, 1);
    }

    /**
     * 过滤EditText 只能添加到小数点后几位
     */
    public static void filter(EditText editText, int len) {
        // Limits input to len digits after the last dot. onTextChanged decides whether the edit
        // went too far, and afterTextChanged then drops the final character.
        editText.addTextChangedListener(new TextWatcher() {
            boolean deleteLastChar;

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The flag is only updated while the text contains a dot; otherwise it keeps its
                // previous value.
                if (s.toString().contains(".")) {
                    // Length minus the dot index counts the dot plus the digits after it. With len
                    // 1, "12.34" gives 5 - 2 = 3 >= 3, so the flag is set and the text becomes
                    // "12.3".
                    if (s.length() - s.toString().lastIndexOf(".") >= len + 2) {
                        deleteLastChar = true;
                    } else {
                        deleteLastChar = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (deleteLastChar) {
                    // setText re-enters this watcher, and trimming repeats one character at a time
                    // until the check passes and the flag clears.
                    editText.setText(editable.toString().substring(0, editable.toString().length() - 1));
                    // setText moves the cursor to the start, so it is put back at the end.
                    editText.setSelection(editText.getText().length());
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When focus is lost a trailing dot is dropped, so "12." becomes "12".
                if (!b) {
                    String money = editText.getText().toString();
                    if (!TextUtils.isEmpty(money) && money.endsWith(".")) {
                        editText.setText(money.substring(0, money.length() - 1));
                    }
                }
            }
        });

    }


    /**
     * 设置EdiText的可输入范围
     */
    public static void range(EditText editText, String title, int max) {
        editText.addTextChangedListener(new TextWatcher() {
            // Holds the text from before each edit so that an over-limit edit can be undone.
            CharSequence last;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                last = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    try {
                        // With max 100, typing 5 after "10" gives 105 > 100, so "10" is restored
                        // and a toast names the limit; exactly 100 is allowed. Text that does not
                        // parse, such as "." or "-", is left unchecked.
                        if (Float.parseFloat(charSequence.toString()) > max) {
                            // Restoring re-enters this watcher, which stops there when the old
                            // text is within the limit.
                            editText.setText(last);
                            editText.setSelection(editText.getText().length());
                            ToastUtil.toast(title + "上限" + max);
                        }
                    } catch (NumberFormatException e) {
                        //不是数字
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


    }

    /**
     * 给View添加点击缩放效果
     */
    public static View addScaleEffect(View view) {
        //缩放点击效果
        final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f));
        // One animator is built per view and shared by every touch: pressing shrinks the view to
        // 95% and release or cancel reverses it. This replaces any touch listener already on the
        // view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        anim.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        anim.reverse();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
        return view;
    }

    /**
     * 根据字体设定tablayout的边距 减少空白位置 参数为dp
     */
    public static void setTabLayoutItemWidth(final TabLayout tabLayout, final float m) {
        // Posted so that it runs after the TabLayout has created its tab views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                // Expects the first child to be the LinearLayout strip holding the tabs, and each
                // tab to be a LinearLayout; any other layout fails the casts.
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    LinearLayout tabView = (LinearLayout) mTabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);

                    // m is in dp, e.g. 4dp at density 2.0 gives 8px on each side of every tab once
                    // its padding is cleared.
                    int mar = ViewUtil.dip2px(tabLayout.getContext(), m);
                    ((LinearLayout.LayoutParams) tabView.getLayoutParams()).leftMargin = mar;
                    ((LinearLayout.LayoutParams) tabView.getLayoutParams()).rightMargin = mar;
                }

            }
        });
    }

}
