/*
 * Opens the health article screen in two ways, through its static appStart with a JSON param and
 * through a plain intent without that extra, and checks what its WebView was asked to load. The
 * webView helper searches the window's view tree depth first for the first WebView, whose
 * Robolectric shadow records the last URL loaded into it.
 */
package com.lorsavio.wise.health.business;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorsavio.host.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health news article (route /wise_wiseHealth/HealthActivity): the "param" extra names the
 * article, whose page on the health-info server loads under its title; without it nothing loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HealthActivityTest {

    /**
     * Driver for the whole app, printing its progress to standard output.
     */
    private final AppDriver app = new AppDriver(System.out);

    @Test
    public void articleFromParam() {
        app.start();
        // The id 12 ends up as the query of the page URL, and the title becomes the screen's
        // heading.
        HealthActivity.appStart("{\"id\":\"12\",\"title\":\"秋季养生小贴士\",\"picId\":\"\"}");
        // Lets the started screen and its page load finish before the checks.
        app.settle();
        assertEquals("HealthActivity", app.current().getClass().getSimpleName());
        assertNotNull(app.find("秋季养生小贴士"));
        // The page URL is the server's base URL followed by the article page path with the id.
        assertEquals(AppDriver.server().getUrl() + "app-resident/h5/healthnews.html#/?id=12",
                shadowOf(webView(app.current().getWindow().getDecorView())).getLastLoadedUrl());

        // Leaves the article before reopening the screen in a new way.
        app.back();
        // An intent without the param extra: the screen opens but never loads a page, so the
        // shadow has no URL.
        app.open(new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class));
        assertNull(shadowOf(webView(app.current().getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
