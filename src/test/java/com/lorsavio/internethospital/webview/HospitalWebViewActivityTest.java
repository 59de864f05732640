package com.lorsavio.internethospital.webview;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lorsavio.host.AppDriver;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;
import com.lorsavio.libs.businessaccount.ui.AccountFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The internet hospital's web pages: where they are loaded from, and their calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class HospitalWebViewActivityTest {

    /**
     * 我的问诊 opens the web page under the api url of the server setting, with the login
     * parameters; the page's order links open the native order lists at the asked tab.
     */
    @Test
    public void myInquiryPageAndItsOrderLinks() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的问诊");
        IhApp.screen(app, HospitalWebViewActivity.class);
        assertEquals(AppDriver.server().getUrl() + "index.html#/user/myInquiry?app=android&v=100&mobile=" + IhApp.PHONE
                        + "&bCode=hospital_patient&token=" + AccountSharpref.getInstance().getToken(),
                IhApp.webUrl(app));
        // a link to another site opens outside the app; the page with the app's bridge stays
        String shown = IhApp.webUrl(app);
        app.link("https://example.org/");
        assertEquals("https://example.org/", app.outside().get(app.outside().size() - 1).getDataString());
        assertEquals(shown, IhApp.webUrl(app));

        app.link("js://toRevisitOrderList?orderIndex=2");
        IhApp.screen(app, SubVisitOrderActivity.class);
        assertEquals(1, ((ViewPager) app.find("viewpager")).getCurrentItem());
        IhApp.upArrow(app);
        IhApp.screen(app, HospitalWebViewActivity.class);
        app.link("js://toDrugOrderList?orderIndex=2");
        IhApp.screen(app, MedicalOrderTabActivity.class);
        assertEquals(2, ((ViewPager) app.find("viewpager")).getCurrentItem());
    }

    /**
     * Without a login the web entries lead to the login screen; a page shown without one carries no
     * token, and its login call leads to the login screen too.
     */
    @Test
    public void pagesNeedLogin() {
        AppDriver app = new AppDriver(System.out);
        app.start();
        if (app.find("以后再说") != null) {
            app.tap("以后再说");
        }
        app.tap("搜索医生、科室、疾病");
        IhApp.screen(app, AccountFragmentActivity.class);

        Intent page = new Intent(RuntimeEnvironment.getApplication(), HospitalWebViewActivity.class);
        page.putExtra("url", AppDriver.server().getUrl() + "index.html#/searchDoctor");
        app.open(page);
        assertFalse(IhApp.webUrl(app).contains("token="));
        int logins = Collections.frequency(app.opened(), AccountFragmentActivity.class);
        app.link("js://login?url=index.html%23%2FsearchDoctor");
        IhApp.screen(app, AccountFragmentActivity.class);
        assertEquals(logins + 1, Collections.frequency(app.opened(), AccountFragmentActivity.class));
    }
}
