/*
 * Opens SocialCardActivity for one person id without logging in and taps its city row. It checks
 * that ChooseCityActivity lists the six cities and no district. Typing in etSearch must narrow the
 * list to one city, and tapping that city must return it to the card screen's tvCity.
 */
package com.lorsavio.libs.wisecommonlib.business.choosecity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorsavio.host.AppDriver;
import com.lorsavio.host.Wait;
import com.lorsavio.wise.family.business.socialcard.SocialCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseCityActivityTest {

    /** The social card screen's city row opens the region list; the search narrows it and the pick comes back. */
    @Test
    public void showsTheRegionsAndReturnsThePickedCityToTheCaller() throws Exception {
        AppDriver app = new AppDriver(System.out);
        app.open(new Intent(RuntimeEnvironment.getApplication(), SocialCardActivity.class)
                .putExtra(SocialCardActivity.INTENT_MPIID, "p001"));

        app.tap("rlChooseCity");
        assertTrue(app.current() instanceof ChooseCityActivity);
        String screen = app.screen();
        for (String city : new String[]{"杭州市", "宁波市", "温州市", "上海市", "广州市", "深圳市"}) {
            assertTrue(city + " missing:\n" + screen, screen.contains(city));
        }
        // Only cities are listed, so a district name must not appear.
        assertFalse("districts are not cities:\n" + screen, screen.contains("西湖区"));

        final RecyclerView list = (RecyclerView) app.find("lorsavioCoreRecyclerview");
        app.type("etSearch", "宁");
        // The list is filtered after the typing, so the test waits for the adapter count to reach
        // 1. settle then lets the list redraw before the screen text is read.
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        app.settle();
        screen = app.screen();
        assertTrue(screen, screen.contains("宁波市") && !screen.contains("杭州市"));

        app.tap("宁波市");
        assertTrue(app.current() instanceof SocialCardActivity);
        assertEquals("宁波市", ((TextView) app.find("tvCity")).getText().toString());
    }
}
