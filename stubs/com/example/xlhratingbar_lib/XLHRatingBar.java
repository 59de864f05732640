// Stand-in for XLHRatingBar (com.example.xlhratingbar_lib, star rating bar): only the members this app calls.
// A real View: a row of star ImageViews whose look comes from the IRatingView class named in the
// layout (attribute xlhRatingView); it keeps its rating and, while enabled, a tap sets it.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavio.internethospital.R;

public class XLHRatingBar extends LinearLayout {

    private int numStars;
    private float rating;
    private IRatingView ratingView;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLHRatingBar);
        numStars = a.getInt(R.styleable.XLHRatingBar_xlhNumStars, 5);
        rating = a.getFloat(R.styleable.XLHRatingBar_xlhRating, 0);
        String viewClass = a.getString(R.styleable.XLHRatingBar_xlhRatingView);
        a.recycle();
        if (viewClass != null) {
            try {
                ratingView = (IRatingView) Class.forName(viewClass).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("xlhRatingView: " + viewClass, e);
            }
        }
        for (int i = 0; i < numStars; i++) {
            ImageView star = ratingView != null ? ratingView.getRatingView(context, i, 0) : new ImageView(context);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        update();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(rating, numStars));
        update();
    }

    private void update() {
        if (ratingView == null) {
            return;
        }
        for (int i = 0; i < numStars; i++) {
            int state = ratingView.getCurrentState(rating, numStars, i);
            ((ImageView) getChildAt(i)).setImageResource(ratingView.getStateRes(i, state));
        }
    }

    /** While enabled, a tap on the n-th star sets the rating to n (counted from 1). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || numStars == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int star = (int) (event.getX() * numStars / Math.max(getWidth(), 1)) + 1;
            setRating(star);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
