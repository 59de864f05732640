/*
 * Supplies the star views and images for an XLHRatingBar. Each star is a plain ImageView.
 * getCurrentState decides, from the rating and a star's count, which of the three states that star
 * is in. getStateRes then maps the state to a drawable.
 */
package com.lorsavio.internethospital.business.message;

import android.content.Context;
import android.widget.ImageView;

import com.example.xlhratingbar_lib.IRatingView;
import com.lorsavio.internethospital.R;

public class EvaluateRatingView implements IRatingView {

    @Override
    public ImageView getRatingView(Context context, int position, int state) {
        return new ImageView(context);
    }

    @Override
    public int getStateRes(int position, int state) {

        // states: 0 empty, 1 half, 2 full; half stars use the full image
        int res = R.drawable.hospat_b_inquiry_ic_star_empty;
        switch (state) {
            case 0:
                res = R.drawable.hospat_b_inquiry_ic_star_empty;
                break;
            case 1:
                res = R.drawable.hospat_b_inquiry_ic_star_full;
                break;
            case 2:
                res = R.drawable.hospat_b_inquiry_ic_star_full;
                break;
        }
        return res;
    }

    @Override
    public int getCurrentState(float rating, int maxCount, int currentCount) {
        // For rating 3.5: currentCount 2 gives 2 + 1 - 3.5 = -0.5, which is full; currentCount 3
        // gives 0.5, which is half; currentCount 4 gives 1.5, which is empty.
        float difference = currentCount + 1 - rating;
        if (difference <= 0) { // full state
            return 2;
        }
        // Only an exact 0.5 counts as half. Any other gap between 0 and 1 returns empty, for
        // example about 0.2 for rating 3.8 at currentCount 3.
        if (difference == 0.5) {
            return 1;
        }
        return 0;
    }
}
