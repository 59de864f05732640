/*
 * WebChromeClient that forwards progress and file-chooser events to an optional
 * CoreClientInterface. When the interface is null, both events get the platform's default
 * handling. When it is present, progress still runs the default first and then notifies it, while
 * file-chooser requests are decided entirely by the interface instead of the default.
 */
package com.lorsavio.libs.core.webinterface.client;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LorsavioCoreWebChromeClient extends WebChromeClient {

    /**
     * May be null; every forwarding call checks for that.
     */
    private CoreClientInterface clientInterface;

    public LorsavioCoreWebChromeClient(CoreClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (clientInterface != null) {
            clientInterface.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (clientInterface != null) {
            return clientInterface.onShowFileChooser(webView, filePathCallback,fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback,fileChooserParams);
    }

}
