/*
 * Tests the health calculators by tapping through the Health tab, and checks result screens
 * directly by opening them with Intent extras through openBody, openWaist, openPregnant and
 * openChild. Expected dates are computed with java.time from LocalDate.now() and compared as
 * yyyy-MM-dd text; the default time zone is UTC during each test and restored after it. Views are
 * looked up by resource name in the current activity, and toast() reads Robolectric's latest
 * toast.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavio.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Health tab's calculators (BMI, due date, child check-ups) and the waist-hip ratio: each
 * computed from the input on its result screen, empty input answered with the screen's message;
 * then the bands and day counts the results rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculateActivityTest {

    /**
     * Formats dates both for the extras sent to the screens and for the text expected back.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final AppDriver app = new AppDriver(System.out);
    private TimeZone zone;

    @Before
    public void utc() {
        // whole days between midnights: no daylight-saving hour in the way
        zone = TimeZone.getDefault();
        // The previous default is saved first, so restoreZone can put it back after each test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bmiFromHealthTab() {
        openTool("BMI计算");
        assertEquals("CalculateActivity", app.current().getClass().getSimpleName());
        assertTrue(app.find("体质指数计算") != null);

        app.tap("开始计算");
        assertEquals("请输入正确的体重", toast());
        app.type("et_item1", "65");
        app.tap("开始计算");
        assertEquals("请输入正确的身高", toast());
        app.type("et_item2", "170");
        app.tap("开始计算");

        assertEquals("BodyResultActivity", app.current().getClass().getSimpleName());
        // 65 kg at 1.70 m gives 65 / 2.89 = 22.49, shown to one decimal as 22.5, which falls in
        // the 正常 band of 18.5 to under 24.
        assertEquals("22.5", text("tv_value"));
        assertEquals("正常", text("tv_state"));
        // At 170 cm the standard weight is 68.0 for 男 and 63.5 for 女, while the BMI stays the
        // same.
        assertEquals("68.0", text("tv_standard"));
        assertEquals("男", text("tv_sex"));
        assertEquals("170cm", text("tv_height"));
        assertEquals("65kg", text("tv_weight"));

        // 女: the same entry, the women's standard weight
        app.back();
        app.tap("cb_sex");
        // cb_sex starts at 男; one tap switches it to 女.
        assertEquals("女", text("cb_sex"));
        app.tap("开始计算");
        assertEquals("女", text("tv_sex"));
        assertEquals("63.5", text("tv_standard"));
        assertEquals("22.5", text("tv_value"));
    }

    @Test
    public void dueDateFromHealthTab() {
        openTool("预产期计算");
        assertTrue(app.find("预产期计算") != null);

        app.tap("开始计算");
        assertEquals("请选择时间", toast());

        LocalDate start = LocalDate.now().minusDays(100);
        pickDate(start);
        assertEquals(start.format(DAY), text("tv_time"));
        app.tap("开始计算");

        assertEquals("PregnantActivity", app.current().getClass().getSimpleName());
        // The due date is the start plus nine months and seven days; tv_birth_day is the day count
        // from today to it.
        LocalDate due = start.plusMonths(9).plusDays(7);
        assertEquals(due.format(DAY), text("tv_time"));
        assertEquals(days(LocalDate.now(), due) + "天", text("tv_birth_day"));
        // week 15 of pregnancy: the next check-up is the week-16 one, 16*7-1 days after the start
        assertEquals(String.valueOf(days(LocalDate.now(), start.plusDays(111))), text("tv_day"));
    }

    @Test
    public void childGrowthFromHealthTab() {
        openTool("儿童生长发育");
        assertTrue(app.find("儿童体格检查") != null);

        app.tap("开始计算");
        // Without a chosen birth date the screen gives this toast.
        assertEquals("请选择", toast());

        LocalDate born = LocalDate.now().minusDays(100);
        pickDate(born);
        app.tap("开始计算");

        assertEquals("ChildBodyActivity", app.current().getClass().getSimpleName());
        assertEquals("出生日期  " + born.format(DAY), text("tv_born_day"));
        // 100 days old: the 6-month check-up (day 180) is next, in 80 days
        assertEquals(View.GONE, view("tv_y").getVisibility());
        // The 80 days left appear as digits: tv_m holds the tens (8), tv_d the units (0), and the
        // hundreds field tv_y is hidden.
        assertEquals("8", text("tv_m"));
        assertEquals("0", text("tv_d"));
        ListView stages = (ListView) view("lv_time");
        // Ten check-up stages remain for a 100-day-old, beginning with 6月龄.
        assertEquals(10, stages.getAdapter().getCount());
        assertEquals("6月龄", ((TextView) stages.getChildAt(0).findViewById(id("tv_stage"))).getText().toString());
        assertEquals(LocalDate.now().plusDays(80).format(DAY),
                ((TextView) stages.getChildAt(0).findViewById(id("tv_date"))).getText().toString());

        // the birth date is kept for the next time
        app.back();
        app.back();
        app.tap("儿童生长发育");
        assertEquals(born.format(DAY), text("tv_time"));
    }

    @Test
    public void waistHipRatio() {
        app.start();
        app.open(new Intent(RuntimeEnvironment.getApplication(), CalculateActivity.class).putExtra("type", CalculateActivity.TYPE_WAIST));
        assertTrue(app.find("腰臀比计算") != null);
        app.tap("开始计算");
        assertEquals("请输入正确的腰围", toast());
        app.type("et_item1", "68");
        app.tap("开始计算");
        assertEquals("请输入正确的臀围", toast());
        app.type("et_item2", "90");
        // The tap switches the sex to 女, so 68 / 90 = 0.7556, shown as 0.76, lands in the female
        // 正常 band.
        app.tap("cb_sex");
        app.tap("开始计算");

        assertEquals("WaistResultActivity", app.current().getClass().getSimpleName());
        assertEquals("0.76", text("tv_scale"));
        assertEquals("正常", text("tv_body_type"));
        assertEquals("68cm", text("tv_waist"));
        assertEquals("90cm", text("tv_hip"));

        // a device language that writes a decimal comma
        Locale locale = Locale.getDefault();
        // With a default locale that writes 0,84, the male ratio 84 / 100 must still give 梨型.
        Locale.setDefault(Locale.GERMANY);
        try {
            openWaist("84", 1);
            assertEquals("梨型", text("tv_body_type"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** BMI bands (lower bound included, one decimal first), standard weight, waist-hip bands by sex. */
    @Test
    public void bandBoundaries() {
        app.start();
        // at 100 cm the BMI is the weight itself
        String[][] bmi = {{"18.4", "偏瘦"}, {"18.5", "正常"}, {"23.9", "正常"}, {"24", "偏胖"},
                {"27.9", "偏胖"}, {"28", "肥胖"}};
        for (String[] band : bmi) {
            openBody(band[0], "100", BodyResultActivity.SEX_MALE);
            assertEquals(band[0], band[1], text("tv_state"));
        }
        // rounded to one decimal before banding
        openBody("23.96", "100", BodyResultActivity.SEX_MALE);
        assertEquals("24.0", text("tv_value"));
        assertEquals("偏胖", text("tv_state"));
        assertEquals("5.0", text("tv_standard"));
        // At 99 cm the female standard weight shows "--"; at 100 cm it is 0.5, and 5.0 for a male.
        openBody("50", "99", BodyResultActivity.SEX_FEMALE);
        assertEquals("--", text("tv_standard"));
        openBody("50", "100", BodyResultActivity.SEX_FEMALE);
        assertEquals("0.5", text("tv_standard"));
        // Sex 0 sends no sex extra: the standard weight is "--" and the sex text is empty.
        openBody("50", "170", 0);
        assertEquals("--", text("tv_standard"));
        assertEquals("", text("tv_sex"));

        // Hip is always 100 cm, so the waist in cm is the ratio times 100: male 0.84 is 梨型, 0.85
        // to 0.954 are 正常, 0.96 is 苹果型.
        String[][] male = {{"84", "梨型"}, {"85", "正常"}, {"95", "正常"}, {"95.4", "正常"}, {"96", "苹果型"}};
        for (String[] band : male) {
            openWaist(band[0], 1);
            assertEquals("male " + band[0], band[1], text("tv_body_type"));
        }
        // Female bands: 0.66 is 梨型, 0.67 to 0.80 are 正常, 0.81 is 苹果型.
        String[][] female = {{"66", "梨型"}, {"67", "正常"}, {"80", "正常"}, {"81", "苹果型"}};
        for (String[] band : female) {
            openWaist(band[0], 2);
            assertEquals("female " + band[0], band[1], text("tv_body_type"));
        }
        // With no sex given, a ratio of 0.90 counts as 苹果型.
        openWaist("90", 0);
        assertEquals("苹果型", text("tv_body_type"));
    }

    /** Due date passed / check-up due today; child check-up countdown digits and the end of the schedule. */
    @Test
    public void dayCounts() {
        app.start();
        LocalDate today = LocalDate.now();

        // 300 days in, the due date has passed: the count shows 0天 and the check-up views are
        // absent.
        openPregnant(today.minusDays(300));
        assertEquals("0天", text("tv_birth_day"));
        assertTrue(app.find("tv_exam_times") == null && app.find("tv_day") == null);

        // 111 days in: the week-16 check-up falls today
        openPregnant(today.minusDays(111));
        assertEquals("您可以进行第2次产检了", text("tv_exam_times"));
        // When a check-up falls today, the next check-up row is hidden.
        assertEquals(View.GONE, view("ll_next").getVisibility());

        // next check-up in 300 days (5岁 at day 1800): the middle zero shows
        openChild(today.minusDays(1500));
        // 300 days show as the digits 3, 0 and 0, the tens zero included, with two stages left.
        assertEquals("3", text("tv_y"));
        assertEquals("0", text("tv_m"));
        assertEquals("0", text("tv_d"));
        assertEquals(2, ((ListView) view("lv_time")).getAdapter().getCount());

        // 20 days old: the one-month check-up in 8 days
        openChild(today.minusDays(20));
        assertEquals(View.GONE, view("tv_y").getVisibility());
        assertEquals(View.GONE, view("tv_m").getVisibility());
        assertEquals("8", text("tv_d"));
        // Twelve stages remain for a 20-day-old.
        assertEquals(12, ((ListView) view("lv_time")).getAdapter().getCount());

        // past six years: nothing left
        openChild(today.minusDays(2200));
        assertEquals("0", text("tv_d"));
        assertEquals(View.GONE, view("tv_y").getVisibility());
        // With no stages left the list has no adapter at all.
        assertEquals(null, ((ListView) view("lv_time")).getAdapter());
    }

    // ------------------------------------------------------------------ helpers

    private void openTool(String name) {
        app.start();
        // Dismisses the 以后再说 prompt when start() shows it, so the tab taps reach the Health tab at
        // index 2.
        if (app.find("以后再说") != null) {
            app.tap("以后再说");
        }
        app.tab(2);
        app.tap(name);
    }

    private void pickDate(LocalDate date) {
        app.tap("tv_time");
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePickerDialog picker = (DatePickerDialog) dialog;
        // DatePickerDialog months run from zero, so the java.time month is lowered by one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    private void openBody(String weight, String height, int sex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyResultActivity.class)
                .putExtra(BodyResultActivity.EXTRA_WEIGHT, weight).putExtra(BodyResultActivity.EXTRA_HEIGHT, height);
        // A sex of 0 leaves the extra out entirely, to test the screen without it.
        if (sex != 0) {
            intent.putExtra(BodyResultActivity.EXTRA_SEX, sex);
        }
        app.open(intent);
    }

    private void openWaist(String waist, int sex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaistResultActivity.class)
                .putExtra(WaistResultActivity.EXTRA_WAIST, waist).putExtra(WaistResultActivity.EXTRA_HIP, "100");
        if (sex != 0) {
            intent.putExtra(WaistResultActivity.EXTRA_SEX, sex);
        }
        app.open(intent);
    }

    private void openPregnant(LocalDate start) {
        app.open(new Intent(RuntimeEnvironment.getApplication(), PregnantActivity.class)
                .putExtra(PregnantActivity.EXTRA_TIME, start.format(DAY)));
    }

    private void openChild(LocalDate born) {
        app.open(new Intent(RuntimeEnvironment.getApplication(), ChildBodyActivity.class)
                .putExtra(ChildBodyActivity.EXTRA_TIME, born.format(DAY)));
    }

    private static long days(LocalDate from, LocalDate to) {
        // Signed count of whole days from from to to; negative when to is earlier.
        return java.time.temporal.ChronoUnit.DAYS.between(from, to);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private int id(String name) {
        Activity activity = app.current();
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private View view(String name) {
        return app.current().findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }
}
