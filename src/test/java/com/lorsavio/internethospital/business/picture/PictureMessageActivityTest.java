package com.lorsavio.internethospital.business.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.ConsultIm;
import com.lorsavio.internethospital.business.message.MessageCancelActivity;
import com.lorsavio.internethospital.business.message.MessageFinishActivity;
import com.netease.nimlib.ImClient;
import com.netease.nimlib.server.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.lorsavio.internethospital.ConsultIm.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class PictureMessageActivityTest {

    /**
     * An accepted (consulting) picture consultation: the session opens with the doctor and the
     * time left, the patient's text and picture go to the doctor with the order id, and the
     * doctor's messages of this order show with their own item views (a remark meant for the
     * doctor only and a message of another order do not).
     */
    @Test
    public void acceptedConsultationShowsSentTextPictureAndDoctorMessages() throws Exception {
        AppDriver app = ConsultIm.loggedIn();
        String id = ConsultIm.newOrder("01", "52").getString("orderDetailId");

        PictureMessageActivity.start(app.current(), id);
        app.settle();
        assertTrue(app.current() instanceof PictureMessageActivity);
        assertNotNull(app.find("王建国"));
        assertNotNull(app.find("结束咨询"));
        assertNotNull(app.find("咨询中"));
        String left = ((android.widget.TextView) app.find("tvTime")).getText().toString();
        assertTrue(left, left.matches("2[23]:[0-5]\\d:[0-5]\\d"));

        app.type("editTextMessage", "今天胸闷好些了");
        app.tap("buttonSendMessage");
        sendPicture(app);

        ConsultIm.doctorSends(app, id, 14, data("msg", "医生已接诊，请描述病情"));
        ConsultIm.doctorSendsText(app, id, "请问有没有胸痛？");
        ConsultIm.doctorSends(app, id, 12, data("msg", "已为患者加号", "show", 1));
        ConsultIm.doctorSends(app, id, 12, data("msg", "请按时复查", "show", 0));
        ConsultIm.doctorSends(app, id, 9, data("orgFullName", "第一人民医院", "deptName", "心内科",
                "visitDateTime", 1546344000000L, "diagnoseName", "冠心病", "revisitId", "rv1"));
        ConsultIm.doctorSends(app, id, 8, data("coughFlag", 1, "encounterOutFlag", 0, "drugName", "阿司匹林",
                "chiefComplaint", "胸闷一周"));
        ConsultIm.doctorSends(app, id, 10, data("recipeId", "rc1", "personName", "张三",
                "invalidDate", 1546430400000L, "prescriptionCheckDt", 1546344000000L));
        ConsultIm.doctorSendsText(app, ConsultIm.newOrder("01", "52").getString("orderDetailId"), "别的订单的消息");

        // what the doctor got
        List<ImServer.Record> sent = ImServer.get().history(ImClient.get().getAccount(), ConsultIm.doctorAccId(id));
        ImServer.Record text = find(sent, "TEXT", "今天胸闷好些了");
        assertEquals(id, JSON.parseObject(text.ext).getString("buzId"));
        ImServer.Record picture = find(sent, "PICTURE", null);
        assertEquals(id, JSON.parseObject(picture.ext).getString("buzId"));

        // what the patient sees, oldest first
        List<View> items = ConsultIm.shownItems(app);
        String shown = ConsultIm.shownTexts(app);
        assertEquals(shown, 8, items.size());
        assertTrue(shown, ConsultIm.texts(items.get(0)).endsWith("今天胸闷好些了"));
        ImageView thumbnail = items.get(1).findViewById(com.netease.nim.uikit.R.id.message_item_thumb_thumbnail);
        assertNotNull(shown, thumbnail);
        assertEquals("医生已接诊，请描述病情", ConsultIm.texts(items.get(2)));
        assertEquals("请问有没有胸痛？", ConsultIm.texts(items.get(3)));
        assertEquals("请按时复查", ConsultIm.texts(items.get(4)));
        assertTrue(ConsultIm.texts(items.get(5)), ConsultIm.texts(items.get(5)).contains("就诊日期：2019-01-01 | 第一人民医院/心内科 | 诊断：冠心病"));
        assertTrue(ConsultIm.texts(items.get(6)), ConsultIm.texts(items.get(6)).contains("是否咳嗽：是 | 是否去过院外就诊：否"));
        assertTrue(ConsultIm.texts(items.get(6)), ConsultIm.texts(items.get(6)).contains("服用药物：阿司匹林 | 病情描述：胸闷一周"));
        assertTrue(ConsultIm.texts(items.get(7)), ConsultIm.texts(items.get(7)).contains("有效期至：2019-01-02"));
        assertTrue(ConsultIm.texts(items.get(7)), ConsultIm.texts(items.get(7)).contains("张三"));
        assertFalse(shown, shown.contains("已为患者加号"));
        assertFalse(shown, shown.contains("别的订单的消息"));
        // the order's messages are marked read on the server
        assertTrue(ConsultIm.order(id).getLongValue("patientReadAt") > 0);
    }

    /**
     * An order waiting for the doctor offers cancelling; when the doctor accepts it (the doctor's
     * side moves the order to consulting and its client sends the accept message) the open
     * session turns into a running consultation without being reopened.
     */
    @Test
    public void doctorAcceptingAWaitingOrderStartsTheConsultation() {
        AppDriver app = ConsultIm.loggedIn();
        JSONObject order = ConsultIm.newOrder("01", "50");
        String id = order.getString("orderDetailId");

        PictureMessageActivity.start(app.current(), id);
        app.settle();
        assertNotNull(app.find("取消订单"));
        assertEquals(null, app.find("tvTime"));

        order.put("conStatus", "52");
        order.put("consultStartAt", System.currentTimeMillis());
        ConsultIm.doctorSends(app, id, 14, data("msg", "医生已接诊"));

        assertTrue(app.current() instanceof PictureMessageActivity);
        assertNotNull(app.find("结束咨询"));
        assertEquals(null, app.find("取消订单"));
        assertNotNull(app.find("咨询中"));
        String left = ((android.widget.TextView) app.find("tvTime")).getText().toString();
        assertTrue(left, left.startsWith("23:59:"));
        assertEquals("医生已接诊", ConsultIm.shownTexts(app).trim().replaceAll(".* \\| ", ""));
    }

    /**
     * Opening the session routes by the order's state: a finished or expired order to its
     * finished record, a cancelled one to its cancelled record, an unpaid one asks for payment
     * first and closes, and an order that is not the user's shows the server's message.
     */
    @Test
    public void openingTheSessionRoutesByOrderState() {
        AppDriver app = ConsultIm.loggedIn();
        PictureMessageActivity.start(app.current(), ConsultIm.newOrder("01", "15").getString("orderDetailId"));
        app.settle();
        assertTrue(app.current().getClass().getSimpleName(), app.current() instanceof MessageFinishActivity);

        PictureMessageActivity.start(app.current(), ConsultIm.newOrder("01", "12").getString("orderDetailId"));
        app.settle();
        assertTrue(app.current().getClass().getSimpleName(), app.current() instanceof MessageCancelActivity);

        Activity below = app.current();
        PictureMessageActivity.start(app.current(), ConsultIm.newOrder("01", "11").getString("orderDetailId"));
        app.settle();
        assertTrue(app.current() instanceof PictureMessageActivity);
        assertNotNull(app.find("订单尚未支付，请先完成支付"));
        app.tap("确定");
        assertEquals(below, app.current());

        JSONObject other = ConsultIm.newOrder("01", "52");
        other.put("userId", "u002");
        PictureMessageActivity.start(app.current(), other.getString("orderDetailId"));
        app.settle();
        assertTrue(app.current() instanceof PictureMessageActivity);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app.find("messageListView"));

        // opened again while on top, for the user's own order: that order's chat
        PictureMessageActivity.start(app.current(), ConsultIm.newOrder("01", "52").getString("orderDetailId"));
        app.settle();
        assertNotNull(app.find("结束咨询"));
        assertNotNull(app.find("messageListView"));
    }

    /** Picks a picture in the system picker the picture button opens. */
    private static void sendPicture(AppDriver app) throws Exception {
        Activity screen = app.current();
        app.tap(screen.getString(com.netease.nim.uikit.R.string.nim_input_panel_photo));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(screen.getCacheDir(), "chest.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.settle();
    }

    private static ImServer.Record find(List<ImServer.Record> records, String type, String body) {
        for (ImServer.Record record : records) {
            if (record.type.equals(type) && (body == null || body.equals(record.body))) {
                return record;
            }
        }
        throw new AssertionError("not sent: " + type + " " + body);
    }
}
