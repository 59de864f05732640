package com.lorsavio.internethospital.business.video;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.internethospital.ConsultIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class VideoMessageActivityTest {

    /**
     * A booked video consultation: the session shows the appointment and, before its day, only
     * tells the patient to wait for that day; on the day the patient starts the call (up to the
     * call device, which this host lacks). The doctor's first message of the order refreshes
     * the state of the open session.
     */
    @Test
    public void videoConsultationUpToTheCall() {
        AppDriver app = ConsultIm.loggedIn();
        JSONObject later = ConsultIm.newOrder("02", "51");
        VideoMessageActivity.start(app.current(), later.getString("orderDetailId"));
        app.settle();
        assertTrue(app.current() instanceof VideoMessageActivity);
        assertNotNull(app.find("王建国"));
        assertNotNull(app.find("取消咨询"));
        assertNotNull(app.find("待视频"));
        Long start = later.getLong("startTime");
        assertEquals(DateUtil.getDateTime("MM月dd日", start) + " " + DateUtil.getWeek3(start) + " "
                        + DateUtil.getDateTime("HH:mm", start) + "-" + DateUtil.getDateTime("HH:mm", later.getLong("endTime")),
                ((TextView) app.find("tvTime")).getText().toString());
        assertEquals("请在预约时间内保持在线，医生将发起视频通话", ShadowToast.getTextOfLatestToast());
        app.tap("视频通话");
        assertNotNull(app.find("还未到与王建国医生约定的视频问诊日期，请在约定当天发起视频"));
        app.tap("知道了");

        JSONObject today = ConsultIm.newOrder("02", "51");
        today.put("startTime", System.currentTimeMillis());
        today.put("endTime", System.currentTimeMillis() + 1800000L);
        String id = today.getString("orderDetailId");
        VideoMessageActivity.start(app.current(), id);
        app.settle();
        today.put("conStatus", "52");
        ConsultIm.doctorSendsText(app, id, "我这边准备好了，请发起视频");
        assertNotNull(app.find("结束咨询"));
        assertNotNull(app.find("视频中"));
        assertTrue(ConsultIm.shownTexts(app), ConsultIm.shownTexts(app).contains("我这边准备好了，请发起视频"));

        app.tap("视频通话");
        assertNotNull(app.find("确定与王建国医生开始视频问诊吗？"));
        app.tap("开始");
        assertEquals("当前设备不支持音视频通话", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Cancelling a booked video consultation: refused by the screen itself from the day of the
     * appointment on, allowed before it (the server cancels the order and the screen closes).
     */
    @Test
    public void cancellingIsOnlyOfferedBeforeTheAppointmentDay() {
        AppDriver app = ConsultIm.loggedIn();
        JSONObject today = ConsultIm.newOrder("02", "51");
        today.put("startTime", System.currentTimeMillis());
        VideoMessageActivity.start(app.current(), today.getString("orderDetailId"));
        app.settle();
        app.tap("取消咨询");
        assertNotNull(app.find("无法取消"));
        assertNotNull(app.find("视频咨询当天起不能取消订单"));
        app.tap("知道了");
        assertEquals("51", today.getString("conStatus"));

        JSONObject later = ConsultIm.newOrder("02", "51");
        VideoMessageActivity.start(app.current(), later.getString("orderDetailId"));
        app.settle();
        app.tap("取消咨询");
        assertNotNull(app.find("确定取消该订单"));
        app.tap("确定");
        assertEquals("45", later.getString("conStatus"));
        assertFalse(app.current().getClass().getSimpleName(), app.current() instanceof VideoMessageActivity
                && later.getString("orderDetailId").equals(app.current().getIntent().getStringExtra("orderDetailId")));
        assertNull(app.find("确定取消该订单"));
    }
}
