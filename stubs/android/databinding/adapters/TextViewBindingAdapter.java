// Stand-in for the Android data binding adapters 3.x (TextViewBindingAdapter): only the members this app calls.
package android.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/** android:text of a TextView bound to an expression. */
public class TextViewBindingAdapter {

    /**
     * Sets the text unless the view already shows the same characters (an unchanged text is not
     * set again, so the cursor and text watchers are left alone). null counts as empty.
     */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (text != null && TextUtils.equals(text.toString(), oldText == null ? null : oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}
