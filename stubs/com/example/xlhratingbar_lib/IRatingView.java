// Stand-in for XLHRatingBar (com.example.xlhratingbar_lib, star look supplier): only the members this app calls.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.widget.ImageView;

/** Supplies the star views of an XLHRatingBar and the image of each star state (0 empty, 1 half, 2 full). */
public interface IRatingView {

    ImageView getRatingView(Context context, int position, int state);

    int getStateRes(int position, int state);

    int getCurrentState(float rating, int maxCount, int currentCount);
}
