/*
 * Checks the plain chat with one IM account, where the account comes from a consultation order's
 * doctor, a second message is pushed straight through the test IM server with no extension, and
 * the screen must show both, send replies whose server record has no extension, and switch to
 * another account's history when started again.
 */
package com.lorsavio.internethospital.business.msgdemo;

import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.ConsultIm;
import com.netease.nimlib.ImClient;
import com.netease.nimlib.server.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class DemoMessageActivityTest {

    /**
     * The plain chat with one account: titled with the account's name (the account itself, the
     * IM here keeps no profiles), all messages with it whatever order they belong to, and sent
     * messages carry no order.
     */
    @Test
    public void chatWithOneAccountShowsAllItsMessages() {
        AppDriver app = ConsultIm.loggedIn();
        String order = ConsultIm.newOrder("01", "52").getString("orderDetailId");
        // The order's doctor account serves as the chat peer and, when shown, as the screen title.
        String doctor = ConsultIm.doctorAccId(order);
        ConsultIm.doctorSendsText(app, order, "订单里的消息");
        // A null extension ties this message to no order, so seeing it proves the chat does not
        // filter by order.
        ImServer.sendFromDoctor(doctor, ImClient.get().getAccount(), "TEXT", "订单外的消息", null);

        DemoMessageActivity.start(app.current(), doctor);
        app.settle();
        assertTrue(app.current() instanceof DemoMessageActivity);
        assertNotNull(app.find(doctor));
        String shown = ConsultIm.shownTexts(app);
        assertTrue(shown, shown.contains("订单里的消息"));
        assertTrue(shown, shown.contains("订单外的消息"));

        app.type("editTextMessage", "收到");
        app.tap("buttonSendMessage");
        List<ImServer.Record> records = ImServer.get().history(ImClient.get().getAccount(), doctor);
        // The sent message is read back as the newest entry of the history between the two
        // accounts.
        ImServer.Record sent = records.get(records.size() - 1);
        assertEquals("收到", sent.body);
        // No extension means no buzId, so the reply is not bound to any order.
        assertNull(sent.ext);
        assertTrue(ConsultIm.shownTexts(app).trim().endsWith("收到"));

        // started again for another account while open: that account's chat
        ImServer.sendFromDoctor("doc_doc002", ImClient.get().getAccount(), "TEXT", "另一位医生的消息", null);
        // This start happens while the chat is already on top, and the absence of the earlier
        // reply shows that the list was reloaded for the new account.
        DemoMessageActivity.start(app.current(), "doc_doc002");
        app.settle();
        assertNotNull(app.find("doc_doc002"));
        shown = ConsultIm.shownTexts(app);
        assertTrue(shown, shown.contains("另一位医生的消息") && !shown.contains("收到"));
    }
}
