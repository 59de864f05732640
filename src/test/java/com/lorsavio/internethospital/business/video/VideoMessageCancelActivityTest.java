package com.lorsavio.internethospital.business.video;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.ConsultIm;
import com.lorsavio.internethospital.business.message.MessageCancelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class VideoMessageCancelActivityTest {

    /** VideoMessageActivity's request code for this screen (its ACTIVITY_REQUEST_CODE). */
    private static final int CANCEL_REQUEST = 101;

    /**
     * The patient cancels a booked video consultation with a reason: refused by the server on the
     * day of the appointment (the screen stays for another try), accepted before it; the video
     * session then gives way to the cancelled record.
     */
    @Test
    public void cancellingWithAReasonEndsInTheCancelledRecord() {
        AppDriver app = ConsultIm.loggedIn();
        JSONObject order = ConsultIm.newOrder("02", "51");
        String id = order.getString("orderDetailId");
        VideoMessageActivity.start(app.current(), id);
        app.settle();
        VideoMessageCancelActivity.start((VideoMessageActivity) app.current(), id, CANCEL_REQUEST);
        app.settle();
        assertTrue(app.current() instanceof VideoMessageCancelActivity);
        app.tap("病情已好转");

        long later = order.getLongValue("startTime");
        order.put("startTime", System.currentTimeMillis());
        app.tap("确认取消");
        assertEquals("视频咨询当天起不能取消订单", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof VideoMessageCancelActivity);
        assertEquals("51", order.getString("conStatus"));

        order.put("startTime", later);
        app.tap("确认取消");
        assertEquals("45", order.getString("conStatus"));
        assertEquals("病情已好转", order.getString("cancelReason"));
        assertTrue(app.current().getClass().getSimpleName(), app.current() instanceof MessageCancelActivity);
        assertNotNull(app.find("费用将在3个工作日内返还"));
    }
}
