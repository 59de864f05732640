package com.dallavan.lorsavio.appoint.activity.order;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.lorsavio.appoint.activity.AppointSubmitSuccessActivity;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.dallavan.lorsavio.appoint.AppointApp.DEPT_ROUTE;
import static com.dallavan.lorsavio.appoint.AppointApp.ORDER_ROUTE;
import static com.dallavan.lorsavio.appoint.AppointApp.assertScreen;
import static com.dallavan.lorsavio.appoint.AppointApp.available;
import static com.dallavan.lorsavio.appoint.AppointApp.fromHome;
import static com.dallavan.lorsavio.appoint.AppointApp.loggedIn;
import static com.dallavan.lorsavio.appoint.AppointApp.registrations;
import static com.dallavan.lorsavio.appoint.AppointApp.restore;
import static com.dallavan.lorsavio.appoint.AppointApp.save;
import static com.dallavan.lorsavio.appoint.AppointApp.source;
import static com.dallavan.lorsavio.appoint.AppointApp.tapInRow;
import static com.dallavan.lorsavio.appoint.AppointApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The appointment orders (AppointOrderFragmentActivity: AppointOrderFragment list, detail page
 * AppointOrderDetailFragment on top of it): a booking listed and shown, cancelled from its detail
 * page (the slot goes back to the schedule, the list shows the new state); then a cancel that
 * the server refuses gives nothing back twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppointOrderTest {

    private final String[] store = save();

    @After
    public void putStoreBack() {
        restore(store);
    }

    @Test
    public void listDetailAndCancel() {
        int free = available("P103", "T1031");
        AppDriver app = loggedIn();
        // 王建国's second working day, morning, for the user himself
        fromHome(app, DEPT_ROUTE);
        app.tap("心血管内科");
        app.tap("王建国");
        tapInRow(app, "recyclerView", 1, "tvAm");
        app.tap("08:00-09:00");
        app.tap("确认预约");
        assertScreen(app, AppointSubmitSuccessActivity.class);
        JSONObject r = registrations("P103", "p001").get(0);
        assertEquals(free - 1, available("P103", "T1031"));
        app.back();
        assertScreen(app, MainTabActivity.class);

        fromHome(app, ORDER_ROUTE);
        assertScreen(app, AppointOrderFragmentActivity.class);
        assertEquals("王建国", text(app, "tvDocName"));
        assertEquals("预约成功", text(app, "tvState"));
        assertEquals("就诊人  张三", text(app, "tvPersonName"));

        app.tap("王建国");
        assertNotNull(app.find("订单详情"));
        assertEquals("预约成功", text(app, "tvState"));
        assertEquals("08:00-09:00", text(app, "tvAppointDateTime"));
        assertEquals(r.getString("regPwd"), text(app, "tvPassword"));
        app.tap("更多");
        assertEquals("本平台订单号:  " + r.getString("regRecordId"), text(app, "tvOrderNo"));

        // the question put aside cancels nothing
        app.tap("取消预约");
        assertNotNull(app.find("确认取消"));
        app.back();
        assertEquals("2", r.getString("status"));

        app.tap("取消预约");
        app.tap("确认");
        assertEquals("5", r.getString("status"));
        assertEquals(free, available("P103", "T1031"));
        // back on the list, reloaded with the new state
        assertNull(app.find("订单详情"));
        assertEquals("王建国", text(app, "tvDocName"));
        assertEquals("取消预约成功", text(app, "tvState"));

        app.tap("王建国");
        assertEquals("取消预约成功", text(app, "tvState"));
        assertNull("a cancelled order offers no cancel", app.find("tvAppoint"));
        app.back();
        app.back();
        assertScreen(app, MainTabActivity.class);

        // visited, and no evaluation flag yet: not evaluated
        r.put("clinicFlag", "1");
        r.remove("evaluationFlag");
        fromHome(app, ORDER_ROUTE);
        assertEquals("已就诊", text(app, "tvState"));
    }

    /** Cancelled elsewhere while its detail page is open: the server refuses, the page stays, no slot comes back twice. */
    @Test
    public void refusedCancelGivesNothingBack() {
        AppDriver app = loggedIn();
        // the department's own numbers, its second day's afternoon
        fromHome(app, DEPT_ROUTE);
        app.tap("心血管内科");
        app.tap("心血管内科");
        tapInRow(app, "recyclerView", 1, "tvPm");
        app.tap("14:00-16:00");
        app.tap("确认预约");
        List<JSONObject> booked = registrations("P105", "p001");
        assertEquals(1, booked.size());
        JSONObject r = booked.get(0);
        int taken = available("P105", "T1051");
        app.back();

        fromHome(app, ORDER_ROUTE);
        assertEquals("心血管内科", text(app, "tvDocName"));
        app.tap("心血管内科");
        assertNotNull(app.find("订单详情"));

        // cancelled from another device meanwhile: its slot went back then
        r.put("status", "5");
        source("P105", "T1051").put("availableCount", taken + 1);

        app.tap("取消预约");
        app.tap("确认");
        assertNotNull(app.find("订单详情"));
        assertEquals(taken + 1, available("P105", "T1051"));
        assertEquals("5", r.getString("status"));
    }
}
