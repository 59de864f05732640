package com.dallavan.lorsavio.appoint.activity;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.lorsavio.appoint.activity.appointDocList.AppointDocListActivity;
import com.dallavan.lorsavio.appoint.activity.order.AppointOrderFragmentActivity;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.dallavan.lorsavio.appoint.AppointApp.DEPT_ROUTE;
import static com.dallavan.lorsavio.appoint.AppointApp.assertScreen;
import static com.dallavan.lorsavio.appoint.AppointApp.available;
import static com.dallavan.lorsavio.appoint.AppointApp.fromHome;
import static com.dallavan.lorsavio.appoint.AppointApp.loggedIn;
import static com.dallavan.lorsavio.appoint.AppointApp.registrations;
import static com.dallavan.lorsavio.appoint.AppointApp.restore;
import static com.dallavan.lorsavio.appoint.AppointApp.save;
import static com.dallavan.lorsavio.appoint.AppointApp.server;
import static com.dallavan.lorsavio.appoint.AppointApp.source;
import static com.dallavan.lorsavio.appoint.AppointApp.text;
import static com.dallavan.lorsavio.appoint.AppointApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Booking from the Home tab's appointment entry: department -> doctor (or the department's own
 * numbers) -> a day's half -> a numbered slot -> confirmation (rules, the member and card picked)
 * -> success; the registration the server stores and the slot it takes. Then a full schedule,
 * which cannot be booked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppointBookTest {

    private final String[] store = save();

    @After
    public void putStoreBack() {
        restore(store);
    }

    /** 王建国's first morning, 08:00-08:30, for the member 李四 with her hospital card, as a follow-up visit. */
    @Test
    public void bookDoctorForChosenMemberAndCard() {
        int before = available("P101", "T1011");
        AppDriver app = loggedIn();
        fromHome(app, DEPT_ROUTE);
        assertScreen(app, AppointDeptActivity.class);
        app.tap("心血管内科");
        assertScreen(app, AppointDocListActivity.class);
        app.tap("王建国");
        assertScreen(app, AppointDocDetailActivity.class);
        assertEquals("从事心血管内科临床工作三十年。", text(app, "tvIntro"));
        app.tap("tvIntroMore");
        assertScreen(app, AppointDocIntroActivity.class);
        assertNotNull(app.find("从事心血管内科临床工作三十年。"));
        app.back();

        app.tap("点击预约");
        assertNotNull(app.find("余" + before));
        app.tap("08:00-08:30");
        assertScreen(app, AppointConfirmActivity.class);
        assertEquals("张三", text(app, "tvPersonName"));
        assertEquals("身份证-330106198506150012", text(app, "tvPersonCard"));
        assertEquals("08:00-08:30", text(app, "tvAppointTime"));
        assertEquals("￥20.00", text(app, "tvFee"));

        app.tap("tvRule");
        assertScreen(app, AppointRuleActivity.class);
        assertEquals(server().find("regRules", "orgId", "org001").getString("content"), text(app, "tvRule"));
        app.back();

        app.tap("layPerson");
        assertScreen(app, AppointChangePersonActivity.class);
        app.tap("李四");
        app.tap("就诊卡");
        assertScreen(app, AppointConfirmActivity.class);
        assertEquals("李四", text(app, "tvPersonName"));
        assertEquals("就诊卡-JZK0001002", text(app, "tvPersonCard"));
        app.tap("复诊");
        app.tap("确认预约");

        assertScreen(app, AppointSubmitSuccessActivity.class);
        assertEquals("李四", text(app, "tvPersonName"));
        assertEquals("就诊卡-JZK0001002", text(app, "tvPersonCard"));
        assertEquals("心血管内科  王建国", text(app, "tvDept"));
        assertEquals("08:00-08:30", text(app, "tvAppointTime"));

        List<JSONObject> booked = registrations("P101", "p002");
        assertEquals(1, booked.size());
        JSONObject r = booked.get(0);
        assertEquals("2", r.getString("status"));
        assertEquals("李四", r.getString("regName"));
        assertEquals("T1011", r.getString("regSourceId"));
        assertEquals("JZK0001002", r.getString("cardNo"));
        assertEquals("doc001", r.getString("doctorId"));
        assertEquals("2", r.getString("reviewFlag"));
        assertTrue(registrations("P101", "p001").isEmpty());
        assertEquals(before - 1, available("P101", "T1011"));

        // the booking screens closed themselves on success: back leads home
        app.back();
        assertScreen(app, MainTabActivity.class);
    }

    /** The department's own numbers (no doctor): its schedule screen, a slot, booked for the user himself. */
    @Test
    public void bookDepartmentNumber() {
        int before = available("P104", "T1042");
        AppDriver app = loggedIn();
        fromHome(app, DEPT_ROUTE);
        app.tap("心血管内科");
        // the list's first row is the department's own numbers, then its doctors
        app.tap("心血管内科");
        assertScreen(app, AppointDeptDetailActivity.class);
        assertEquals("普通科室", text(app, "tvName"));
        app.tap("点击预约");
        app.tap("10:00-11:30");
        assertScreen(app, AppointConfirmActivity.class);
        assertEquals("￥10.00", text(app, "tvFee"));
        app.tap("确认预约");

        assertScreen(app, AppointSubmitSuccessActivity.class);
        assertEquals("心血管内科", text(app, "tvDept").trim());
        List<JSONObject> booked = registrations("P104", "p001");
        assertEquals(1, booked.size());
        assertEquals("T1042", booked.get(0).getString("regSourceId"));
        assertNull(booked.get(0).getString("doctorId"));
        assertEquals("330106198506150012", booked.get(0).getString("cardNo"));
        assertEquals(before - 1, available("P104", "T1042"));

        // the success screen leads on to the records
        app.tap("查看预约记录");
        assertScreen(app, AppointOrderFragmentActivity.class);
    }

    /**
     * A full schedule cannot be booked: a doctor without numbers is marked 约满 and his half-day
     * opens nothing; a slot with none left answers 没有号源; a slot taken by someone else while the
     * confirmation is open is refused by the server with its message, nothing stored.
     */
    @Test
    public void fullScheduleCannotBeBooked() {
        AppDriver app = loggedIn();
        fromHome(app, DEPT_ROUTE);
        app.tap("外科");
        app.tap("骨科");
        assertNotNull(app.find("赵强"));
        assertNotNull(app.find("约满"));
        app.tap("赵强");
        assertScreen(app, AppointDocDetailActivity.class);
        assertNull(app.find("点击预约"));
        app.tap("约满");
        assertScreen(app, AppointDocDetailActivity.class);
        assertNull(app.find("余0"));
        app.back();
        app.back();

        app.tap("内科");
        app.tap("心血管内科");
        app.tap("王建国");
        app.tap("点击预约");
        assertEquals(0, available("P101", "T1013"));
        app.tap("09:00-09:30");
        assertEquals("没有号源", toast());
        assertScreen(app, AppointDocDetailActivity.class);

        app.tap("08:30-09:00");
        assertScreen(app, AppointConfirmActivity.class);
        source("P101", "T1012").put("availableCount", 0);
        app.tap("确认预约");
        assertEquals("该时段号源已约满，请选择其他时段", toast());
        assertScreen(app, AppointConfirmActivity.class);
        assertTrue(registrations("P101", "p001").isEmpty());
        assertEquals(0, available("P101", "T1012"));
    }
}
