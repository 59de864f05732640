/*
 * Exposes the corelib emoji filter in this package; the constructor just passes the EditText and
 * Context to the parent.
 */
package com.lorsavio.libs.core.utils;

import android.content.Context;
import android.widget.EditText;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.FilterEmoji}
 */
public class FilterEmoji extends com.lorsavio.hospitalpatient.corelib.utils.FilterEmoji {

    public FilterEmoji(EditText editText, Context context) {
        super(editText, context);
    }
}
