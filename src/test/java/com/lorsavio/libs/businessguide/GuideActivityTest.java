/*
 * Opens the guide by its ARouter path over a started app and checks its pages and its exit button
 * for two flag values. Pages are switched with setCurrentItem without animation, and settle() runs
 * after each switch so find sees that page's views. The AppSharpref guide flag is read before and
 * after the exit to tell whether the guide was turned off.
 */
package com.lorsavio.libs.businessguide;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AppSharpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The guide (route /wise_businessGuide/GuideActivity): its pages show in order, only the last one
 * has the way in; flag 1 (the default) turns the guide off and opens the main screen, flag 2 only
 * closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuideActivityTest {

    private final AppDriver app = new AppDriver(System.out);

    @Test
    public void pagesEndInMainScreen() {
        app.start();
        // The guide flag starts switched on in a fresh app.
        assertTrue(AppSharpref.getInstance().isShowGuide());
        // Kept so the test can prove the exit opens a new main screen rather than returning to
        // this one.
        Activity main = app.current();
        ARouter.getInstance().build("/wise_businessGuide/GuideActivity").navigation();
        app.settle();
        assertEquals("GuideActivity", app.current().getClass().getSimpleName());

        ViewPager pager = (ViewPager) app.find("pager");
        String[] titles = {"预约挂号", "在线问诊", "健康管理"};
        // The pager holds exactly one page per expected title.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i, false);
            app.settle();
            assertNotNull(titles[i], app.find(titles[i]));
            // 立即体验 is found only while the last page is current.
            assertEquals(i == titles.length - 1, app.find("立即体验") != null);
        }

        app.tap("立即体验");
        assertEquals("MainTabActivity", app.current().getClass().getSimpleName());
        // A different MainTabActivity instance is on top after the exit.
        assertNotSame(main, app.current());
        assertFalse(AppSharpref.getInstance().isShowGuide());
    }

    @Test
    public void flagTwoOnlyCloses() {
        // start() returns the activity that opened, kept to check it is still on top after the
        // guide closes.
        Activity main = app.start();
        ARouter.getInstance().build("/wise_businessGuide/GuideActivity").withInt("flag", 2).navigation();
        app.settle();
        ViewPager pager = (ViewPager) app.find("pager");
        // Jumps straight to the last page, the only one with 立即体验.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        app.settle();
        app.tap("立即体验");

        // With flag 2 the same main screen is back on top and the guide flag is left on.
        assertSame(main, app.current());
        assertTrue(AppSharpref.getInstance().isShowGuide());
    }
}
