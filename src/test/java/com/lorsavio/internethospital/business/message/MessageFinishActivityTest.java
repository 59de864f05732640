package com.lorsavio.internethospital.business.message;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.ConsultIm;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.lorsavio.internethospital.webview.HospitalWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.internethospital.ConsultIm.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class MessageFinishActivityTest {

    /**
     * The patient ends a running consultation: the order is finished on the server and the
     * finished record shows the chat (read only) with the offer to evaluate the doctor; once the
     * evaluation page has been filled in, the record shows the given score instead.
     */
    @Test
    public void endingTheConsultationShowsTheFinishedRecordAndThenTheScore() {
        AppDriver app = ConsultIm.loggedIn();
        String id = ConsultIm.newOrder("01", "52").getString("orderDetailId");
        PictureMessageActivity.start(app.current(), id);
        app.settle();
        app.type("editTextMessage", "谢谢医生");
        app.tap("buttonSendMessage");

        app.tap("结束咨询");
        assertNotNull(app.find("确定结束本次咨询吗？"));
        app.tap("确定");

        JSONObject order = ConsultIm.order(id);
        assertEquals("53", order.getString("conStatus"));
        assertTrue(app.current() instanceof MessageFinishActivity);
        assertNotNull(app.find("王建国"));
        assertNotNull(app.find("评价医生"));
        assertNull(app.find("ratingBarLayout"));
        assertTrue(ConsultIm.shownTexts(app), ConsultIm.shownTexts(app).contains("谢谢医生"));
        assertNull(app.find("editTextMessage"));

        app.tap("评价医生");
        assertTrue(app.current() instanceof HospitalWebViewActivity);
        assertTrue(IhApp.webUrl(app), IhApp.webUrl(app).contains("orderDetailId=" + id));
        // the evaluation page submits the score, tells the app and goes back
        order.put("commentStatus", "1");
        order.put("score", 4);
        app.link("js://evaluate");
        app.link("js://toGoback");

        assertTrue(app.current() instanceof MessageFinishActivity);
        assertNull(app.find("评价医生"));
        assertNotNull(app.find("我的评价"));
        assertEquals(4f, ((XLHRatingBar) app.find("ratingBar")).getRating(), 0f);
    }

    /**
     * The doctor ends the consultation (the doctor's side finishes the order and its client sends
     * the finish notice): the open session turns into the finished record with the notice in the
     * middle; an order that is not finished is not shown as a finished record.
     */
    @Test
    public void doctorEndingTheConsultationAndOrdersNotFinished() {
        AppDriver app = ConsultIm.loggedIn();
        JSONObject order = ConsultIm.newOrder("01", "52");
        String id = order.getString("orderDetailId");
        PictureMessageActivity.start(app.current(), id);
        app.settle();

        order.put("conStatus", "53");
        order.put("commentStatus", "2");
        ConsultIm.doctorSends(app, id, 7, data("value", "医生已结束本次咨询"));
        assertTrue(app.current() instanceof MessageFinishActivity);
        View notice = app.find("医生已结束本次咨询");
        assertNotNull(ConsultIm.shownTexts(app), notice);
        assertNotNull(app.find("评价医生"));

        String running = ConsultIm.newOrder("01", "52").getString("orderDetailId");
        MessageFinishActivity.start(app.current(), running);
        app.settle();
        assertTrue(app.current() instanceof MessageFinishActivity);
        assertNull(app.find("messageListView"));
        assertNull(app.find("评价医生"));
    }
}
