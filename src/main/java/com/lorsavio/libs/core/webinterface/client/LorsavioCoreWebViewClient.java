/*
 * Adapts WebView navigation and page-lifecycle callbacks to an optional CoreClientInterface. When
 * an interface is set, it alone decides URL overriding. The three lifecycle callbacks always run
 * the WebViewClient default first and then forward the same arguments to the interface.
 */
package com.lorsavio.libs.core.webinterface.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LorsavioCoreWebViewClient extends WebViewClient {

    private CoreClientInterface clientInterface;

    /**
     * clientInterface may be null. In that case every callback keeps the default WebViewClient
     * behaviour.
     */
    public LorsavioCoreWebViewClient(CoreClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The interface decides; true means it has handled the url itself.
        if (clientInterface != null) {
            // The interface's answer replaces the default decision, so super is not consulted at
            // all once an interface is present.
            return clientInterface.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The default handling runs first in each lifecycle callback, and the interface call
        // follows with identical arguments.
        super.onPageStarted(view, url, favicon);
        if (clientInterface != null) {
            clientInterface.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (clientInterface != null) {
            clientInterface.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (clientInterface != null) {
            clientInterface.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
