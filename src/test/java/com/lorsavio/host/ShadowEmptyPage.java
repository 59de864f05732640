package com.lorsavio.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's WebView with no page in it (the hospital's H5 pages are the server's and not here):
 * a script finds no function and answers "null", as on an empty page, so that the app's native
 * fallbacks (such as back when the page has no onBackClick) run.
 */
@Implements(WebView.class)
public class ShadowEmptyPage extends ShadowWebView {

    @Implementation
    protected void evaluateJavascript(String script, final ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onReceiveValue("null");
                }
            });
        }
    }
}
