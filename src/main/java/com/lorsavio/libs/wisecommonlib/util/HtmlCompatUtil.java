/*
 * Converts an HTML string into styled Spanned text via Html.fromHtml.
 */
package com.lorsavio.libs.wisecommonlib.util;

import android.text.Html;
import android.text.Spanned;

public class HtmlCompatUtil {
    public static Spanned fromHtml(String html){
        return Html.fromHtml(html);
    }
}
