/*
 * Callback contract for a host that wants to receive web page events: progress, file chooser
 * requests, URL overrides, page start and finish, and load errors. The chrome client in this
 * package forwards only the progress and file chooser calls.
 */
package com.lorsavio.libs.core.webinterface.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface CoreClientInterface {

    void onProgressChanged(WebView view, int newProgress);
    /**
     * Its return value is handed back to the WebView by the chrome client as the file chooser
     * result.
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    boolean shouldOverrideUrlLoading(WebView view, String url);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

}
