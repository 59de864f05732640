/*
 * Opens a web page screen (URL, title and theme passed as extras) from which the page can return a
 * medicine name. Once the base layout is built, a JavaScript object named "client" is attached
 * whose funMedicalName method posts a MedicalNameEvent carrying the text on the default EventBus
 * and closes the screen.
 */
package com.lorsavio.libs.businessmedicalremind.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lorsavio.libs.businessmedicalremind.model.MedicalNameEvent;
import com.lorsavio.libs.core.business.config.ThemeConfig;
import com.lorsavio.libs.core.business.web.SimpleWebActivity;

import org.greenrobot.eventbus.EventBus;

public class MedicalSearchActivity extends SimpleWebActivity {
    public static void appStart(Context context, String url, String title, ThemeConfig config) {
        Intent intent = new Intent(context, MedicalSearchActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("theme_config", config);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Without a web view no bridge is attached, so the page has no way to send a name back.
        if (this.lorsavioCoreWebview != null) {
            this.lorsavioCoreWebview.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void funMedicalName(final String text) {
                    // JavaScript bridge methods are called on a WebView background thread, so
                    // posting the event and finish() are moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new MedicalNameEvent(text));
                            finish();
                        }
                    });
                }
            }, "client");
        }

    }
}
