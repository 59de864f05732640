/*
 * A RatingBar subclass that adds no behavior; its three constructors only forward to
 * AppCompatRatingBar, so it can be created in code or inflated from XML with or without a default
 * style.
 */
package com.lorsavio.hospitalpatient.corelib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * 评分控件：星级评分条，评分保存在控件里（getRating / setRating），用户改动通过
 * OnRatingBarChangeListener 回调；layout 里用 android:numStars、android:stepSize、
 * android:isIndicator 配置。
 */
public class CustomRatingBar extends AppCompatRatingBar {

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
