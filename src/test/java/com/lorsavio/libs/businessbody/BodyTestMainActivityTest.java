/*
 * Drives the constitution test through AppDriver as user u001 against the HospitalServer stub,
 * whose tables the tests read and sometimes edit. Questions are counted from the tcmQuestions
 * table by sex and answered one at a time by answer(), which swaps RxJava's computation scheduler
 * for a TestScheduler so the 500 ms move to the next question can be stepped by hand; realClock
 * removes that swap after each test. Result screens are compared with stored records by
 * assertResultShows, which rebuilds each row's name, score and verdict. Tests that clear or add
 * server rows restore them in finally blocks, locked on the server object.
 */
package com.lorsavio.libs.businessbody;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.businessbody.model.BodyTestResultVo;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The constitution test from the Health tab: questions from the server for the chosen sex, each
 * answered in turn, the scores computed and saved by the server and shown with their verdicts; the
 * history lists the saved test and opens its result again. Then the question screen's checks and
 * how the result screen shows verdicts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class BodyTestMainActivityTest {

    /**
     * Maps a physiqueType code to the name the result rows show; name() searches it in order.
     * names() writes code 7 differently for history titles.
     */
    private static final String[][] NAMES = {{"2", "阳虚质"}, {"3", "阴虚质"}, {"4", "气虚质"}, {"5", "痰湿质"},
            {"6", "湿热质"}, {"7", "血淤质"}, {"8", "特禀质"}, {"9", "气郁质"}, {"10", "平和质"}};

    private final AppDriver app = new AppDriver(System.out);
    /**
     * Tables returned by this server are edited in place, so any test that changes one puts it
     * back afterwards.
     */
    private final HospitalServer server = AppDriver.server();
    /** the question screen moves on 500 ms after an answer: that clock is this one */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void realClock() {
        // answer() installs the TestScheduler handler; passing null here restores the default
        // computation scheduler once the test ends.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void testSavesResultAndHistory() throws Exception {
        // Counting the user's records first lets the test tell the newly saved one apart as the
        // count plus one.
        int saved = server.findAll("physiqueRecords", "userId", "u001").size();
        app.start();
        app.login("13800000001", "demo1234");
        app.tab(2);
        app.tap("中医体质辨识");
        app.tap("开始测试");
        app.tap("iv_male");
        assertEquals("BodyTestQuestionActivity", app.current().getClass().getSimpleName());
        // Sex 1 is male here: the count covers the male and the common questions, and the progress
        // text must end with it.
        int count = questions(1);
        assertEquals("已完成进度：0/" + count, text(app.find("tvProgess")));

        // Cleared so the latest toast can only come from the next tap.
        ShadowToast.reset();
        app.tap("下一题");
        assertEquals("请先选择答案", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // a varied answer sheet: options 1..5 in turn
        for (int i = 0; i < count; i++) {
            // Option index i % 5 cycles 0 to 4, so the seventh question (i = 6) gets option 1.
            answer(i % 5);
        }
        assertEquals("答题完成，提交查看结果吧！", text(app.find("tvLeftHint")));
        app.tap("提交");

        assertEquals("BodyTestResultActivity", app.current().getClass().getSimpleName());
        List<JSONObject> records = server.findAll("physiqueRecords", "userId", "u001");
        assertEquals(saved + 1, records.size());
        // Takes the last record of the list as the one just submitted.
        JSONObject record = records.get(records.size() - 1);
        assertResultShows(record.getJSONArray("results"));

        // the history has it, and opens its result again from the server
        app.tap("历史");
        assertEquals("BodyTestHistoryActivity", app.current().getClass().getSimpleName());
        RecyclerView history = (RecyclerView) app.find("recyclerView");
        View first = history.getChildAt(0);
        String codes = record.getString("subordinatePhysique");
        // With subordinatePhysique "2,5" the expected row title is "阳虚质,痰湿质"; an empty code list
        // falls back to the record's title.
        assertEquals(codes.isEmpty() ? record.getString("title") : names(codes), text(first.findViewById(id("tv_name"))));
        // The row date is the record's millisecond timestamp formatted as yyyy-MM-dd in the
        // default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(record.getLongValue("recordDate"))),
                text(first.findViewById(id("tv_time"))));
        // Clicking the history row must reopen the result screen with the same rows as straight
        // after submitting.
        first.performClick();
        app.settle();
        assertEquals("BodyTestResultActivity", app.current().getClass().getSimpleName());
        assertResultShows(record.getJSONArray("results"));
    }

    /** Submitting with the last question open asks for it; a step back keeps the answers; the other sex's questions are left out. */
    @Test
    public void questionChecks() throws Exception {
        app.start();
        app.login("13800000001", "demo1234");
        app.tab(2);
        app.tap("中医体质辨识");
        app.tap("开始测试");
        app.tap("iv_female");
        // Sex 2 counts the female and the common questions.
        int count = questions(2);
        assertEquals("已完成进度：0/" + count, text(app.find("tvProgess")));
        JSONObject last = null;
        // Keeps overwriting, so it ends with the last question in table order that is not
        // male-only, which is the one a female sees last.
        for (Object o : server.table("tcmQuestions")) {
            JSONObject q = (JSONObject) o;
            if (q.getIntValue("sex") != 1) {
                last = q;
            }
        }
        // Answers all but the last question, leaving that one open and unanswered.
        for (int i = 0; i < count - 1; i++) {
            answer(2);
        }
        assertEquals(last.getString("question"), text(app.find("tvTitle")));
        assertEquals("剩余1题，加油吧！", text(app.find("tvLeftHint")));
        ShadowToast.reset();
        app.tap("提交");
        // The message names the unanswered question by its questionId, and the screen stays on the
        // questions.
        assertEquals("问题" + last.getIntValue("questionId") + "还未选择答案", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("BodyTestQuestionActivity", app.current().getClass().getSimpleName());

        // Going back one shows the previous question with its chosen option 2 still checked, and
        // the button reads 下一题 again instead of 提交.
        app.tap("上一题");
        RadioGroup options = (RadioGroup) app.find("rg");
        assertTrue(((android.widget.RadioButton) options.getChildAt(2)).isChecked());
        assertNotNull(app.find("下一题"));
        assertNull(app.find("提交"));
    }

    /** With no questions from the server the question screen says so. */
    @Test
    public void noQuestionsSaysSo() {
        JSONArray questions = server.table("tcmQuestions");
        // A copy of the seeded questions is taken before clearing, so the finally block can put
        // them back.
        List<Object> seeded = new ArrayList<>(questions);
        synchronized (server) {
            questions.clear();
        }
        try {
            app.start();
            app.login("13800000001", "demo1234");
            app.tab(2);
            app.tap("中医体质辨识");
            app.tap("开始测试");
            ShadowToast.reset();
            app.tap("iv_male");
            // Choosing a sex with an empty question table gives this toast.
            assertEquals("暂无测试内容", String.valueOf(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (server) {
                questions.addAll(seeded);
            }
        }
    }

    /** 是 / 倾向是 (基本是 for 平和质) / nothing; guidance only for a verdict; from a message only the verdicts, no history. */
    @Test
    public void resultVerdicts() {
        app.start();
        app.login("13800000001", "demo1234");
        ArrayList<BodyTestResultVo> list = new ArrayList<>();
        // Verdict 1 shows 是 and verdict 2 shows 倾向是, except for type 10, where it shows 基本是;
        // verdict 3 shows no verdict text.
        list.add(result("2", 1, 45));
        list.add(result("5", 2, 35));
        list.add(result("10", 2, 62));
        list.add(result("10", 1, 70));
        list.add(result("7", 3, 8));
        app.open(new Intent(RuntimeEnvironment.getApplication(), BodyTestResultActivity.class)
                .putExtra("type", BodyTestResultActivity.FROM_TEST).putExtra("list", list));
        RecyclerView rows = (RecyclerView) app.find("recyclerView");
        // Rows are expected in list order; null marks a row whose tv_state is hidden.
        String[][] shown = {{"阳虚质", "是", "45分"}, {"痰湿质", "倾向是", "35分"}, {"平和质", "基本是", "62分"},
                {"平和质", "是", "70分"}, {"血淤质", null, "8分"}};
        for (int i = 0; i < shown.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(shown[i][0], text(row.findViewById(id("tv_name"))));
            TextView state = row.findViewById(id("tv_state"));
            assertEquals(shown[i][1], state.getVisibility() == View.VISIBLE ? text(state) : null);
            assertEquals(shown[i][2], text(row.findViewById(id("tv_score"))));
            // The tv_zyzd link is visible exactly on rows that show a verdict.
            assertEquals(shown[i][1] != null, row.findViewById(id("tv_zyzd")).getVisibility() == View.VISIBLE);
        }
        // The row without a verdict (type 7, verdict 3) opens nothing, so the result screen stays
        // on top.
        rows.getChildAt(4).performClick();
        app.settle();
        assertEquals("BodyTestResultActivity", app.current().getClass().getSimpleName());
        // The type 2 row opens a web page whose asset name carries the type: physical_2.html.
        rows.getChildAt(0).performClick();
        app.settle();
        assertEquals("SimpleWebActivity", app.current().getClass().getSimpleName());
        assertEquals("file:///android_asset/physical/physical_2.html",
                shadowOf(webView(app.current().getWindow().getDecorView())).getLastLoadedUrl());
        app.back();

        // opened from a message: only the verdicts, no history button
        JSONObject record = new JSONObject(true);
        record.put("recordId", "T-msg");
        record.put("userId", "u001");
        record.put("recordDate", System.currentTimeMillis());
        record.put("subordinatePhysique", "5");
        record.put("title", "痰湿质");
        JSONArray results = new JSONArray();
        // Three stored results for the message record: type 5 with verdict 1, then types 2 and 10
        // with verdict 3.
        results.add(stored("5", 1, 48));
        results.add(stored("2", 3, 12));
        results.add(stored("10", 3, 40));
        record.put("results", results);
        synchronized (server) {
            server.table("physiqueRecords").add(record);
        }
        try {
            app.open(new Intent(RuntimeEnvironment.getApplication(), BodyTestResultActivity.class)
                    .putExtra("type", BodyTestResultActivity.FROM_MSG).putExtra("recordId", "T-msg"));
            rows = (RecyclerView) app.find("recyclerView");
            // Opened from a message, only the one result with a verdict is listed.
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals("痰湿质", text(rows.getChildAt(0).findViewById(id("tv_name"))));
            assertNull(app.find("历史"));
        } finally {
            synchronized (server) {
                // Removes the added record even when an assertion failed, so later tests see the
                // seeded table.
                server.table("physiqueRecords").remove(record);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The number of questions the server holds for the sex (its own and the common ones). */
    private int questions(int sex) {
        // Sex 0 marks a question common to both sexes; with sexes 0, 0, 1 and 2 in the table,
        // questions(1) returns 3.
        int n = 0;
        for (Object o : server.table("tcmQuestions")) {
            int qs = ((JSONObject) o).getIntValue("sex");
            if (qs == 0 || qs == sex) {
                n++;
            }
        }
        return n;
    }

    /** Taps option k of the open question and lets the screen move on. */
    private void answer(int k) throws Exception {
        // Title and progress are taken before the tap; the question has moved on once either one
        // differs.
        final String title = text(app.find("tvTitle"));
        final String progress = text(app.find("tvProgess"));
        RadioGroup options = (RadioGroup) app.find("rg");
        // Installed before the click, so the screen's 500 ms delay is scheduled on the hand-driven
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        options.getChildAt(k).performClick();
        // Ten seconds of wall-clock time at most before the test fails instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (title.equals(text(app.find("tvTitle"))) && progress.equals(text(app.find("tvProgess")))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("question did not move on: " + title);
            }
            // Each round moves the test clock by the full 500 ms, runs the work posted to the main
            // looper, then sleeps 5 ms so work off the main thread can progress.
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The result screen shows one row per stored result: name, score and the verdict text. */
    private void assertResultShows(JSONArray results) {
        RecyclerView rows = (RecyclerView) app.find("recyclerView");
        // Rows are read from laid-out children, so every row must fit on the screen the @Config
        // qualifiers give.
        assertEquals(results.size(), rows.getAdapter().getItemCount());
        Map<String, String> expected = new LinkedHashMap<>();
        for (int i = 0; i < results.size(); i++) {
            JSONObject r = results.getJSONObject(i);
            String type = r.getString("physiqueType");
            int verdict = r.getIntValue("identifyResult");
            // For example, type 10 with verdict 2 and score 62 becomes "平和质" mapped to "62分|基本是";
            // verdict 3 gives an empty state.
            String state = verdict == 1 ? "是" : verdict == 2 ? ("10".equals(type) ? "基本是" : "倾向是") : "";
            expected.put(name(type), r.getIntValue("exchangeCore") + "分|" + state);
        }
        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView state = row.findViewById(id("tv_state"));
            shown.put(text(row.findViewById(id("tv_name"))), text(row.findViewById(id("tv_score"))) + "|"
                    + (state.getVisibility() == View.VISIBLE ? text(state) : ""));
        }
        // Map equality ignores order and keys by name, so rows are matched by physique name, not
        // by position.
        assertEquals(expected, shown);
    }

    private static String name(String type) {
        for (String[] n : NAMES) {
            if (n[0].equals(type)) {
                return n[1];
            }
        }
        // Codes missing from NAMES give null.
        return null;
    }

    /** A history title: the physique names of the codes, as the history screen writes them. */
    private static String names(String codes) {
        StringBuilder sb = new StringBuilder();
        for (String code : codes.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // For codes "2,7" this gives "阳虚质,血瘀质".
            sb.append("7".equals(code) ? "血瘀质" : name(code));
        }
        return sb.toString();
    }

    /**
     * Builds the result objects put in the Intent for the screen opened from a test.
     */
    private static BodyTestResultVo result(String type, int verdict, int score) {
        BodyTestResultVo vo = new BodyTestResultVo();
        vo.physiqueType = type;
        vo.identifyResult = verdict;
        vo.exchangeCore = score;
        return vo;
    }

    /**
     * A stored result row; its recordId ties it to the record made in resultVerdicts.
     */
    private static JSONObject stored(String type, int verdict, int score) {
        JSONObject r = new JSONObject(true);
        r.put("recordId", "T-msg");
        r.put("physiqueType", type);
        r.put("identifyResult", verdict);
        r.put("exchangeCore", score);
        return r;
    }

    private int id(String name) {
        // Resolves a view id by resource name in the current activity's package; getIdentifier
        // gives 0 when the name is unknown.
        return app.current().getResources().getIdentifier(name, "id", app.current().getPackageName());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null when there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
