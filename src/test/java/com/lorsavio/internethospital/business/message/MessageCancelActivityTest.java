package com.lorsavio.internethospital.business.message;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.ConsultIm;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class MessageCancelActivityTest {

    /**
     * The patient cancels a paid order the doctor has not accepted yet: the server cancels it and
     * starts the refund, and the cancelled record shows the refund notice and the chat, read only.
     */
    @Test
    public void cancellingAWaitingOrderShowsTheCancelledRecord() {
        AppDriver app = ConsultIm.loggedIn();
        String id = ConsultIm.newOrder("01", "50").getString("orderDetailId");
        PictureMessageActivity.start(app.current(), id);
        app.settle();
        app.type("editTextMessage", "医生您好");
        app.tap("buttonSendMessage");

        app.tap("取消订单");
        assertNotNull(app.find("确定取消该订单"));
        app.tap("确定");

        JSONObject order = ConsultIm.order(id);
        assertEquals("45", order.getString("conStatus"));
        assertEquals("13", order.getString("payStatus"));
        assertTrue(app.current() instanceof MessageCancelActivity);
        assertNotNull(app.find("王建国"));
        assertNotNull(app.find("费用将在3个工作日内返还"));
        assertTrue(ConsultIm.shownTexts(app), ConsultIm.shownTexts(app).contains("医生您好"));
        assertNull(app.find("editTextMessage"));
    }

    /**
     * When the doctor accepted the order while the patient was deciding, the server refuses the
     * cancel: its message shows and the session stays open. A cancelled unpaid order shows the
     * plain cancel notice; an order that is not cancelled is not shown as a cancelled record.
     */
    @Test
    public void refusedCancelAndCancelNotices() {
        AppDriver app = ConsultIm.loggedIn();
        JSONObject order = ConsultIm.newOrder("01", "50");
        String id = order.getString("orderDetailId");
        PictureMessageActivity.start(app.current(), id);
        app.settle();
        app.tap("取消订单");
        order.put("conStatus", "52");
        order.put("consultStartAt", System.currentTimeMillis());
        app.tap("确定");
        assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof PictureMessageActivity);
        assertEquals("52", order.getString("conStatus"));

        JSONObject unpaid = ConsultIm.newOrder("01", "45");
        unpaid.put("payStatus", "10");
        MessageCancelActivity.start(app.current(), unpaid.getString("orderDetailId"));
        app.settle();
        assertTrue(app.current() instanceof MessageCancelActivity);
        assertNotNull(app.find("患者取消订单"));

        MessageCancelActivity.start(app.current(), ConsultIm.newOrder("01", "52").getString("orderDetailId"));
        app.settle();
        assertTrue(app.current() instanceof MessageCancelActivity);
        assertNull(app.find("messageListView"));
    }
}
