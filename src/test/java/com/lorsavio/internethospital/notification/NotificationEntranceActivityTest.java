package com.lorsavio.internethospital.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorsavio.app.launch.LoadingActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.ConsultIm;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.lorsavio.internethospital.business.video.VideoMessageActivity;
import com.netease.nimlib.ImClient;
import com.netease.nimlib.server.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class NotificationEntranceActivityTest {

    /**
     * A doctor's message while the patient is elsewhere in the app comes as a notification;
     * tapping it opens the picture consultation session of that order, showing the message.
     */
    @Test
    public void tappingTheNotificationOpensTheOrdersSession() {
        AppDriver app = ConsultIm.loggedIn();
        String id = ConsultIm.newOrder("01", "52").getString("orderDetailId");
        ConsultIm.doctorSendsText(app, id, "检查结果出来了吗？");

        app.open(tap(notification("检查结果出来了吗？")));

        assertTrue(app.opened().contains(NotificationEntranceActivity.class));
        assertTrue(app.current().getClass().getSimpleName(), app.current() instanceof PictureMessageActivity);
        assertEquals(id, app.current().getIntent().getStringExtra("orderDetailId"));
        assertNotNull(app.find("王建国"));
        assertTrue(ConsultIm.shownTexts(app), ConsultIm.shownTexts(app).contains("检查结果出来了吗？"));
    }

    /**
     * Where a notification leads: a video order's message to its video session, a message that
     * names no order to the app's start.
     */
    @Test
    public void videoOrdersAndMessagesWithoutAnOrder() {
        AppDriver app = ConsultIm.loggedIn();
        String video = ConsultIm.newOrder("02", "51").getString("orderDetailId");
        ConsultIm.doctorSendsText(app, video, "明天见");
        app.open(tap(notification("明天见")));
        assertTrue(app.current().getClass().getSimpleName(), app.current() instanceof VideoMessageActivity);
        assertEquals(video, app.current().getIntent().getStringExtra("orderDetailId"));

        ImServer.sendFromDoctor("doc_doc002", ImClient.get().getAccount(), "TEXT", "您好", null);
        app.settle();
        int opened = app.opened().size();
        app.open(tap(notification("您好")));
        assertTrue(app.opened().subList(opened, app.opened().size()).contains(LoadingActivity.class));
    }

    /** The shown notification whose text is the message. */
    private static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        throw new AssertionError("no notification: " + text);
    }

    /** What the device does when the notification is tapped: it sends its content intent. */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
