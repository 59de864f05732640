/*
 * Drives the medication reminder screens the way a user would, through AppDriver, and checks what
 * they show, the toasts they raise and the server's drugReminds table. The first test edits server
 * rows before the screen opens and puts them back in a finally block. The second test creates a
 * reminder through the form, edits it, and removes it at the end. The helpers read both tabs by
 * walking the children of parentRecyclerview. A child whose llName header is visible counts as a
 * person header, and any other child counts as a medicine row. View ids are resolved by name
 * against the current activity.
 */
package com.lorsavio.libs.businessmedicalremind.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Medication reminders from the Health tab: today's reminders and the record from the server,
 * showing/hiding a reminder in today's list and deleting it from the record; adding a reminder
 * (medicine, times per day, times, dose, unit) with the messages for what is missing, and editing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class MedicationReminderActivityTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own driver, which
     * prints its trace to System.out.
     */
    private final AppDriver app = new AppDriver(System.out);
    /**
     * The server is reached through a static accessor, so any row a test changes is changed on
     * that shared object until the finally blocks put it back.
     */
    private final HospitalServer server = AppDriver.server();

    /** Today's list holds the shown reminders due today; the record holds them all. */
    @Test
    public void todayAndRecordFromHealthTab() {
        // R002 hidden from today's list; a reminder taken every other day that began yesterday
        JSONObject everyOther = new JSONObject(true);
        // Row edits here and in the cleanup are done while holding the server's monitor.
        synchronized (server) {
            // R002 starts hidden, so it must be missing from today's list but present in the
            // record.
            server.find("drugReminds", "drugRemindId", "R002").put("canSeeFlag", "0");
            everyOther.put("drugRemindId", "T900");
            everyOther.put("mpiId", "p001");
            everyOther.put("drugName", "隔日钙片");
            // With a cycle of 2 days that began yesterday, the reminder was due yesterday and is
            // due again tomorrow. It is therefore expected in the record only, not in today's
            // list.
            everyOther.put("drugCycle", "2");
            everyOther.put("drugBeginDate", LocalDate.now().minusDays(1).toString());
            everyOther.put("everyDayFrequency", "1");
            everyOther.put("quantityEveryTime", "1");
            everyOther.put("quantityUnitEveryTime", "05");
            everyOther.put("remindFlag", "0");
            everyOther.put("canSeeFlag", "1");
            // Reminder times are stored as an array of "HH:mm" strings.
            everyOther.put("remindTimes", new JSONArray(Arrays.<Object>asList("20:00")));
            // The same object reference is removed in finally, so the row goes away even if the
            // delete step below fails.
            server.table("drugReminds").add(everyOther);
        }
        try {
            openReminders();
            assertEquals("MedicationReminderActivity", app.current().getClass().getSimpleName());
            // Exact equality checks both the order and the absence of the hidden R002 and of T900.
            assertEquals(Arrays.asList("张三", "阿司匹林肠溶片", "李四", "维生素D滴剂"), rows("今日提醒"));
            View aspirin = row("今日提醒", "阿司匹林肠溶片");
            assertEquals("08:00", text(aspirin, "tvTime"));
            assertEquals("片", text(aspirin, "tvUnit"));

            app.tap("用药记录");
            List<String> record = rows("用药记录");
            // containsAll is used, so extra record rows and their order do not fail this check.
            assertTrue(record.toString(), record.containsAll(Arrays.asList("张三", "二甲双胍片", "阿司匹林肠溶片", "隔日钙片", "李四", "维生素D滴剂")));
            // Every time is followed by a space, so two times give a trailing space.
            assertEquals("07:30 18:30 ", text(row("用药记录", "二甲双胍片"), "tvTimeTotal"));
            assertEquals("粒", text(row("用药记录", "隔日钙片"), "tvUnit"));

            // shown again in today's list
            ShadowToast.reset();
            // Clicking cbSwitch on the hidden R002 row makes it visible again. settle lets the
            // request finish before the toast and the server flag are read.
            row("用药记录", "二甲双胍片").findViewById(id("cbSwitch")).performClick();
            app.settle();
            assertEquals("更改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
            assertEquals("1", server.find("drugReminds", "drugRemindId", "R002").getString("canSeeFlag"));
            app.tap("今日提醒");
            assertTrue(rows("今日提醒").contains("二甲双胍片"));

            // deleted from the record
            app.tap("用药记录");
            ShadowToast.reset();
            // right_view is clicked directly, so no swipe is needed to reach the delete action.
            row("用药记录", "隔日钙片").findViewById(id("right_view")).performClick();
            app.settle();
            assertEquals("删除成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
            // find returns null once the row has left the table.
            assertNull(server.find("drugReminds", "drugRemindId", "T900"));
            assertFalse(rows("用药记录").contains("隔日钙片"));
        } finally {
            synchronized (server) {
                // R002 is set back to hidden, because the test itself switched it on.
                server.find("drugReminds", "drugRemindId", "R002").put("canSeeFlag", "0");
                server.table("drugReminds").remove(everyOther);
            }
        }
    }

    /** Saving asks for what is missing in turn; the saved reminder is on the server and in today's list, and can be edited. */
    @Test
    public void addAndEditReminder() throws Exception {
        // The row count is taken before the form is used. Both the add (one new row) and the edit
        // (no further row) are checked against it.
        int before = server.table("drugReminds").size();
        openReminders();
        app.tap("添加");
        assertEquals("AddMedicationReminderActivity", app.current().getClass().getSimpleName());
        // A new reminder starts with the account's own person selected.
        assertEquals("自己", text(app.find("tvPersonName")));

        // The checks run in a fixed order: medicine name, times, dose, unit. Each save below fills
        // one more gap and expects the next message.
        save("请输入药品名称");
        // the medicine from the drug library page (its script hands the chosen name to client.funMedicalName)
        app.tap("药品库");
        assertEquals("MedicalSearchActivity", app.current().getClass().getSimpleName());
        // The drug library page's WebView is found from the decor view. Its JavaScript interface
        // named client is fetched through Robolectric's shadow, and funMedicalName is invoked by
        // reflection, as the page script would call it.
        Object page = shadowOf(AppDriver.page(app.current().getWindow().getDecorView())).getJavascriptInterface("client");
        page.getClass().getMethod("funMedicalName", String.class).invoke(page, "布洛芬缓释胶囊");
        // settle lets the search screen finish and hand the name back to the form.
        app.settle();
        assertEquals("AddMedicationReminderActivity", app.current().getClass().getSimpleName());
        assertEquals("布洛芬缓释胶囊", text(app.find("etMedicineName")));
        // for 李四
        app.tap("rlEatMedicinePerson");
        app.tap("李四");
        assertEquals("李四", text(app.find("tvPersonName")));
        // With a name and a person set, the next missing item is the times.
        save("您还有用药时间没有选择");

        // 每日2次: a second time row
        app.tap("rlSecond");
        app.tap("lvLoopview");
        app.tap("tv_sure");
        // Picking twice a day adds a second row to llEatMedicineTime.
        assertEquals("每日2次", text(app.find("tvDaySecond")));
        ViewGroup times = (ViewGroup) app.find("llEatMedicineTime");
        assertEquals(2, times.getChildCount());

        // the second time picked before the first
        times.getChildAt(1).performClick();
        app.settle();
        app.tap("lvLoopviewHour");
        app.tap("tv_sure");
        assertEquals("13:30", text(times.getChildAt(1), "tvEatMedicineTime"));
        save("您还有用药时间没有选择");

        // Confirming the picker without turning a wheel leaves row one at 12:30.
        app.tap("rlEatMedicineTime");
        app.tap("tv_sure");
        assertEquals("12:30", text(times.getChildAt(0), "tvEatMedicineTime"));

        save("请输入用量");
        app.type("etEatMedicineTotal", "2");
        save("请输入用量单位");
        app.tap("rlUnit");
        app.tap("lvLoopview");
        app.tap("tv_sure");
        assertEquals("包", text(app.find("tvUnit")));
        save("添加用药提醒成功");

        // The row is found by drug name, because the server assigns the id.
        JSONObject saved = server.find("drugReminds", "drugName", "布洛芬缓释胶囊");
        try {
            // The cleanup below runs even if this fails. With no row found, removing null leaves
            // the table as it is.
            assertNotNull(saved);
            assertEquals(before + 1, server.table("drugReminds").size());
            assertEquals("p002", saved.getString("mpiId"));
            assertEquals("2", saved.getString("everyDayFrequency"));
            // Times are saved in row order, row one first, not in the order they were picked.
            assertEquals(Arrays.<Object>asList("12:30", "13:30"), saved.getJSONArray("remindTimes"));
            assertEquals("2", saved.getString("quantityEveryTime"));
            // The unit picked as 包 is sent as its code.
            assertEquals("02", saved.getString("quantityUnitEveryTime"));
            assertEquals("1", saved.getString("remindFlag"));
            // fastjson's getString returns null for a key the row lacks.
            assertNull(saved.getString("remindAdvance"));

            assertEquals("MedicationReminderActivity", app.current().getClass().getSimpleName());
            List<String> todayRows = rows("今日提醒");
            // The new medicine must come after the header of the person it was saved for.
            assertTrue(todayRows.toString(), todayRows.indexOf("布洛芬缓释胶囊") > todayRows.indexOf("李四"));
            View today = row("今日提醒", "布洛芬缓释胶囊");
            assertEquals("12:30", text(today, "tvTime"));
            assertEquals("包", text(today, "tvUnit"));

            // edit from the record: the form comes filled in, the same reminder changes
            app.tap("用药记录");
            // Clicking the row's content_view opens the form in edit mode, already filled in from
            // the reminder.
            row("用药记录", "布洛芬缓释胶囊").findViewById(id("content_view")).performClick();
            app.settle();
            assertEquals("AddMedicationReminderActivity", app.current().getClass().getSimpleName());
            assertEquals("布洛芬缓释胶囊", text(app.find("etMedicineName")));
            assertEquals("李四", text(app.find("tvPersonName")));
            assertEquals("每日2次", text(app.find("tvDaySecond")));
            times = (ViewGroup) app.find("llEatMedicineTime");
            assertEquals("13:30", text(times.getChildAt(1), "tvEatMedicineTime"));
            app.type("etEatMedicineTotal", "3");
            save("修改用药提醒成功");
            // The count is unchanged after the edit, so saving updated the existing row instead of
            // adding one.
            assertEquals(before + 1, server.table("drugReminds").size());
            JSONObject edited = server.find("drugReminds", "drugRemindId", saved.getString("drugRemindId"));
            assertEquals("3", edited.getString("quantityEveryTime"));
            assertEquals("p002", edited.getString("mpiId"));
        } finally {
            synchronized (server) {
                // The reminder is removed on every exit path, whether or not an assertion failed.
                server.table("drugReminds").remove(saved);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private void openReminders() {
        // After login, tab index 2 is the Health tab, and the 用药提醒 entry opens
        // MedicationReminderActivity.
        app.start();
        app.login("13800000001", "demo1234");
        app.tab(2);
        app.tap("用药提醒");
    }

    /**
     * The toast is reset first so that only the toast from this tap is read. String.valueOf turns
     * "no toast" into "null", and the failure message shows that.
     */
    private void save(String expected) {
        ShadowToast.reset();
        app.tap("btnSave");
        assertEquals(expected, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** The names (person headers and medicines) of a tab's list, top to bottom. */
    private List<String> rows(String tab) {
        app.tap(tab);
        // Only the children laid out at the moment are read, so the tall screen qualifier on the
        // class keeps every row attached.
        RecyclerView list = (RecyclerView) app.find("parentRecyclerview");
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View header = row.findViewById(id("llName"));
            names.add(header.getVisibility() == View.VISIBLE ? text(row, "tvName") : text(row, "tvMedicineName"));
        }
        return names;
    }

    /**
     * Header rows are skipped, and the first medicine row with that name is returned. A missing
     * row fails with a message naming the tab.
     */
    private View row(String tab, String medicine) {
        app.tap(tab);
        RecyclerView list = (RecyclerView) app.find("parentRecyclerview");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id("llName")).getVisibility() != View.VISIBLE && medicine.equals(text(row, "tvMedicineName"))) {
                return row;
            }
        }
        throw new AssertionError("no row " + medicine + " in " + tab);
    }

    /**
     * getIdentifier returns 0 for an unknown name. findViewById(0) then finds nothing, and the
     * text helpers fail on it.
     */
    private int id(String name) {
        return app.current().getResources().getIdentifier(name, "id", app.current().getPackageName());
    }

    private String text(View parent, String name) {
        return text(parent.findViewById(id(name)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
