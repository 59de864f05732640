/*
 * Checks the message screens against the server's messages table for user u001. markAllUnread
 * resets that user's messages to unread and counts them per kind name, which gives the numbers the
 * home badge and each kind's badge are checked against. badge reads a kind's row from the
 * on-screen list by the resource names of its views, and it only looks at rows that are laid out,
 * so every kind it checks must be visible. The server object is shared with the app, so writes to
 * its table happen inside synchronized blocks, and rows a test adds are removed in finally.
 */
package com.lorsavio.wise.message.business.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages from the home screen's message entry: kinds with their unread counts, the detail list
 * of a kind, which marks its messages read on the server; the counts that follow, and which
 * notifications open a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class MsgListActivityTest {

    /**
     * Owner of the messages the tests count; the counts only match the badges if the account
     * logged in below is this user.
     */
    private static final String USER = "u001";

    private final AppDriver app = new AppDriver(System.out);
    /**
     * The same server instance that the app's requests reach.
     */
    private final HospitalServer server = AppDriver.server();

    @Test
    public void openingAKindMarksItRead() {
        // The total is the sum over kinds: for example, kinds with 3 and 2 unread messages give 5
        // on the home badge.
        Map<String, Integer> unread = markAllUnread();
        int total = 0;
        for (int n : unread.values()) {
            total += n;
        }
        app.start();
        app.login("13800000001", "demo1234");
        // Tab 1 holds the message entry, whose tvMsg shows the unread count.
        app.tab(1);
        assertEquals(String.valueOf(total), text(app.find("tvMsg")));

        app.tap("ivMsg");
        assertEquals("MsgListActivity", app.current().getClass().getSimpleName());
        for (Map.Entry<String, Integer> kind : unread.entrySet()) {
            // Each kind's badge must show exactly the unread count the server holds for that kind.
            assertEquals(kind.getKey(), String.valueOf(kind.getValue()), badge(kind.getKey()));
        }

        app.tap("健康资讯");
        assertEquals("MsgDetailListActivity", app.current().getClass().getSimpleName());
        assertNotNull(app.find("秋季养生小贴士"));
        assertNotNull(app.find("早睡早起，适量运动，饮食宜清淡。"));
        assertNotNull(app.find("查看详情"));
        for (JSONObject m : mine()) {
            // Opening the kind marked as read only its own messages, the ones with businessType
            // 03; every other message stays unread.
            assertEquals(m.getString("id"), "03".equals(m.getString("businessType")), m.getBooleanValue("read"));
        }

        // the health news opens its article
        app.tap("秋季养生小贴士");
        assertEquals("HealthActivity", app.current().getClass().getSimpleName());
        assertNotNull(app.find("秋季养生小贴士"));
        WebView web = webView(app.current().getWindow().getDecorView());
        // Only the end of the URL is checked, so the test does not depend on the server's base
        // address.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("app-resident/h5/healthnews.html#/?id=12"));

        app.back();
        // Two backs: from the article to the detail list, then to the kinds list, which reads the
        // counts again.
        app.back();
        assertEquals("MsgListActivity", app.current().getClass().getSimpleName());
        // Once a kind has nothing unread, its badge is hidden instead of showing a count.
        assertNull(badge("健康资讯"));
        assertEquals(String.valueOf(unread.get("用药提醒")), badge("用药提醒"));

        app.back();
        // The home count drops by exactly the number that kind had unread.
        assertEquals(String.valueOf(total - unread.get("健康资讯")), text(app.find("tvMsg")));
    }

    /** Home badge caps at 99+; no badge at 0; only notifications with a known code open a screen. */
    @Test
    public void countsAndClickableNotifications() {
        markAllUnread();
        List<JSONObject> added = new ArrayList<>();
        // The table is changed while holding the server's lock, because the app's requests use the
        // same server.
        synchronized (server) {
            // One hundred extra notices, 99 of them unread, push the total well past 99.
            for (int i = 0; i < 100; i++) {
                JSONObject m = new JSONObject(true);
                m.put("id", "t" + i);
                m.put("userId", USER);
                m.put("businessType", "09");
                m.put("businessName", "测试通知");
                // An empty notification code gives these notices no screen to open.
                m.put("notificationCode", "");
                m.put("title", "测试" + i);
                m.put("content", "内容" + i);
                m.put("sendTime", 1600000000000L + i);
                // Only t0 is read, since i < 1 holds for i = 0 alone.
                m.put("read", i < 1);
                added.add(m);
            }
            server.table("messages").addAll(added);
        }
        try {
            app.start();
            app.login("13800000001", "demo1234");
            app.tab(1);
            // With more than 99 unread, the home badge shows 99+.
            assertEquals("99+", text(app.find("tvMsg")));

            app.tap("ivMsg");
            // A single kind with 99 unread shows the plain number.
            assertEquals("99", badge("测试通知"));

            // a plain notice: no way on, the tap stays
            app.tap("系统通知");
            assertNull(app.find("查看详情"));
            // Tapping a notice that has no screen leaves the detail list in front.
            app.tap("服务升级");
            assertEquals("MsgDetailListActivity", app.current().getClass().getSimpleName());
            app.back();
            // Viewing the kind still marked its messages read.
            assertNull(badge("系统通知"));

            // a medication reminder opens the reminders
            app.tap("用药提醒");
            assertNotNull(app.find("查看详情"));
            // This reminder has a code with a screen, so tapping it moves on.
            app.tap("该服用阿司匹林肠溶片了，每次1片。");
            assertEquals("MedicationReminderActivity", app.current().getClass().getSimpleName());
        } finally {
            synchronized (server) {
                server.table("messages").removeAll(added);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Sets every message of the user unread; the unread count per kind name, as the server holds them. */
    private Map<String, Integer> markAllUnread() {
        // LinkedHashMap keeps the kinds in the order they are first met on the server.
        Map<String, Integer> unread = new LinkedHashMap<>();
        synchronized (server) {
            for (JSONObject m : mine()) {
                m.put("read", false);
                // Counting is by display name; the first message of a kind starts its count at 1.
                Integer n = unread.get(m.getString("businessName"));
                unread.put(m.getString("businessName"), n == null ? 1 : n + 1);
            }
        }
        return unread;
    }

    private List<JSONObject> mine() {
        return server.findAll("messages", "userId", USER);
    }

    /** The unread badge of a kind's row in the message list, null when hidden. */
    private String badge(String kind) {
        RecyclerView list = (RecyclerView) app.find("lorsavioCoreRecyclerview");
        // Only rows currently laid out are searched; a kind scrolled out of view is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (kind.equals(text(row.findViewById(id("tvTitle"))))) {
                TextView badge = row.findViewById(id("tvUnread"));
                // Returns null when the badge is hidden, so its leftover text is never read.
                return badge.getVisibility() == View.VISIBLE ? text(badge) : null;
            }
        }
        // A missing row fails the test instead of being taken for a hidden badge.
        throw new AssertionError("no row " + kind);
    }

    private int id(String name) {
        // Looks up the view id by resource name at run time in the current activity's package;
        // getIdentifier gives 0 when the name is unknown.
        return app.current().getResources().getIdentifier(name, "id", app.current().getPackageName());
    }

    private static String text(View view) {
        // A null view gives null text, so a view that was not found shows up as a failed equality
        // check instead of an exception.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Same depth-first search as in the health tests: the first WebView in the tree, or null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
