// Stand-in for Android-PickerView (com.bigkoo.pickerview, option picker callback): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called with the chosen index of each picker column (unused columns get 0) and the view that confirmed. */
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
