/*
 * Drives the logged-in app through both places that host the shared web view: the home tab's
 * fragment and the web screen reached by its router path. For each, it reads the Robolectric
 * shadow of the WebView to check the last loaded url and the JavaScript interfaces added to it. It
 * then calls the bridge object directly, as page script would. It reads the common query
 * parameters and opens a native screen by route.
 */
package com.lorsavio.libs.wisecommonlib.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.lorsavio.app.main.HomeFragment;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.AppLogin;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.wise.message.business.list.MsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonWebActivityTest {

    private static final String URL = "https://h5.hospital.example/news/detail.html?id=7";

    /**
     * The home tab (a CommonWebFragment) and the common web screen (route /wise_commonlib/web/CommonWebActivity)
     * load the url they are given with the JS bridge declared; the page reaches the login token and opens
     * native screens through it.
     */
    @Test
    public void opensTheGivenUrlWithTheJsBridge() {
        AppDriver app = AppLogin.loggedIn();
        assertTrue(app.current() instanceof MainTabActivity);
        HomeFragment home = null;
        // Scans the main screen's attached fragments and keeps the home tab's one, whose view
        // holds the web view.
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        ShadowWebView homeWeb = shadowOf((WebView) home.getView().findViewById(R.id.lorsavioCoreWebview));
        // The home page is the server's base url plus a fixed hash route with product and tenant
        // parameters, not a url passed in.
        assertEquals(AppDriver.server().getUrl() + "index.html#/?productCode=hospital_patient&tenantId=hcn.lorsavio",
                homeWeb.getLastLoadedUrl());
        assertTrue(homeWeb.getJavascriptInterface(WiseJsInterface.NAME) instanceof WiseJsInterface);

        CommonArouterGroup.getArouter("/wise_commonlib/web/CommonWebActivity")
                .withString(CommonWebActivity.INTENT_URL, URL)
                .withString(CommonWebActivity.INTENT_TITLE, "健康资讯")
                .navigation();
        // Navigation only lands after the main looper runs, so the current activity is checked
        // after settling.
        app.settle();
        assertTrue(app.current() instanceof CommonWebActivity);
        assertNotNull(app.find("健康资讯"));
        ShadowWebView web = shadowOf((WebView) app.current().findViewById(R.id.lorsavioCoreWebview));
        assertEquals(URL, web.getLastLoadedUrl());
        // A second interface name is registered on the same web view, besides the one under the
        // bridge's NAME.
        assertNotNull(web.getJavascriptInterface("dallavanJsInterface"));

        WiseJsInterface bridge = (WiseJsInterface) web.getJavascriptInterface(WiseJsInterface.NAME);
        // The returned query starts with the fixed product and tenant, holds the stored access
        // token inside, and ends with the member id.
        String param = bridge.getCommonParam();
        assertTrue(param, param.startsWith("/?productCode=hospital_patient&tenantId=hcn.lorsavio"));
        assertTrue(param, param.contains("accessToken=" + LocalDataUtil.getInstance().getAccessToken()));
        assertTrue(param, param.endsWith("&mpiId=p001"));

        bridge.gotoActivity("/wise_wiseMessage/MsgListActivity");
        app.settle();
        assertTrue(app.current() instanceof MsgListActivity);
    }
}
