package com.lorsavio.internethospital.business.dosage;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.subvisit.eval.EvalActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The page of a revisit: its state, the talk with the doctor and what can be done with it. */
@RunWith(RobolectricTestRunner.class)
public class DosageActivityTest {

    @Before
    public void seededRevisits() {
        IhApp.seededRevisits();
    }

    /** 我的复诊 -> 进行中 -> 李晓梅's revisit -> 结束复诊: it is finished and offers the evaluation. */
    @Test
    public void finishRevisitInProgress() {
        JSONObject revisit = AppDriver.server().find("revisits", "revisitId", "R9002");
        AppDriver app = open("进行中", "确认诊断：慢性胃炎");
        IhApp.until(app, () -> app.find("结束复诊") != null);
        assertNotNull(app.find("李晓梅"));
        assertNotNull(app.find("复诊中"));
        assertNotNull(app.find("editTextMessage"));
        app.tap("结束复诊");
        app.tap("确定");
        IhApp.until(app, () -> "05".equals(revisit.getString("orderStatus")));
        IhApp.tapWhenShown(app, "tvEvaluate");
        IhApp.screen(app, EvalActivity.class);
    }

    /** A paid revisit still waiting for the doctor can be cancelled: its time is freed and the pay refunded. */
    @Test
    public void cancelRevisitWaitingForDoctor() {
        JSONObject revisit = AppDriver.server().find("revisits", "revisitId", "R9003");
        revisit.put("orderStatus", "01");
        revisit.put("orderStatusText", "待接诊");
        revisit.put("docScheduleId", "504");
        JSONObject schedule = AppDriver.server().find("doctorSchedules", "id", "504");
        int remainder = schedule.getIntValue("remainder");
        AppDriver.server().find("ihPayOrders", "orderNo", "RV90030001").put("payStatus", "1");
        AppDriver app = open("待接诊", "确认诊断：不稳定型心绞痛");
        IhApp.tapWhenShown(app, "取消订单");
        app.tap("确定");
        IhApp.until(app, () -> "03".equals(revisit.getString("orderStatus")));
        assertEquals(remainder + 1, schedule.getIntValue("remainder"));
        assertTrue(AppDriver.server().find("ihPayOrders", "orderNo", "RV90030001").getBooleanValue("refunded"));

        // opened again on top for another revisit, as its notice does: that revisit's page
        DosageActivity.start(app.current(), "R9002");
        IhApp.until(app, () -> app.find("李晓梅") != null);
    }

    private static AppDriver open(String tab, String order) {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap(tab);
        IhApp.tapWhenShown(app, order);
        IhApp.screen(app, DosageActivity.class);
        return app;
    }
}
