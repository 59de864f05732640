/*
 * Works out a due date from a start date passed in the intent, shows the days remaining with a
 * progress ring, and lists the prenatal checks still ahead. onCreate binds the views first because
 * initData writes into them. initData fixes today at midnight and derives the due date; only when
 * that date is in the future does it add the header and adapter and call initList. initList builds
 * the schedule from the weeks table, then fills the header with either a countdown to the next
 * check or a prompt that the check is due.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.businesshealthbody.model.PregnantTimeVo;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PregnantActivity extends BaseActivity {
    public static final String EXTRA_TIME = "extra_time";

    private DallavanToolbar lorsavioCoreBosftToolbar;
    TextView tv_tip;
    TextView tv_time;
    QMUIProgressBar roundProgressBar;
    TextView tv_birth_day;
    ListView lv_time;

    private Date currentDate;
    private String time;
    private List<PregnantTimeVo> list = new ArrayList<>();
    /**
     * Pregnancy weeks at which each check falls. Index i is check number i+1 and also selects
     * entry i of the pregnant_inspect string array, so the two must stay in step.
     */
    private int weeks[] =
        {12, 16, 20, 24, 28, 30, 32, 34, 36, 37, 38, 39, 40};
    private PregnantTimeAdapter adapter;

    private LinearLayout ll_next;
    private TextView tv_next_day;
    private TextView tv_exam_times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant);
        initView();
        initData();
    }

    private void initData() {
        try {
            // Formatting today as a day string and parsing it back drops the time of day, so day
            // differences against other parsed dates come out as whole days.
            currentDate = new SimpleDateFormat("yyyy-MM-dd")
                .parse(DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expected as a yyyy-MM-dd string; it is parsed again wherever a date is derived from it.
        time = getIntent().getStringExtra(EXTRA_TIME);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));

        // Due date: start date plus nine months and seven days
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
        calendar.add(calendar.MONTH, 9);
        calendar.add(calendar.DATE, 7);
        int allDays = getDayDifference(startCalendar.getTime(), calendar.getTime());
        int currentDays = getDayDifference(currentDate, calendar.getTime());
        tv_time.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
        if (currentDays > 0) {
            tv_birth_day.setText(currentDays + "天");
            // Progress is the elapsed share of the whole term. With allDays 280 and currentDays
            // 70, 70/280 is 0.25, which gives 100 - 25 = 75.
            roundProgressBar.setProgress(100 - (int)(currentDays / (float)allDays  * 100));
            adapter = new PregnantTimeAdapter(activity, list);
            View headview = LayoutInflater.from(activity).inflate(R.layout.item_pregnant_header, null);
            ll_next = (LinearLayout) headview.findViewById(R.id.ll_next);
            tv_next_day = (TextView) headview.findViewById(R.id.tv_day);
            tv_exam_times = (TextView) headview.findViewById(R.id.tv_exam_times);
            // The header is added before setAdapter, which older ListView versions require.
            lv_time.addHeaderView(headview);
            lv_time.setAdapter(adapter);
            initList();
        }  else {
            tv_birth_day.setText("0天");
            roundProgressBar.setProgress(100);
        }
    }

    private void initList() {
        int currentWeek = getCurrentPregnantWeek(time);
        for (int i = 0; i < weeks.length; i++) {
            // Only checks at or after the current week are kept, so list.get(0) is the nearest
            // one. num keeps the position in the full table, so dropping earlier checks does not
            // renumber the rest.
            if (currentWeek <= weeks[i]) {
                PregnantTimeVo vo = new PregnantTimeVo();
                vo.num = String.valueOf(i + 1);
                vo.week = String.valueOf(weeks[i]);
                vo.time = getPregnantWeekTime(weeks[i]);
                vo.info = getResources().getStringArray(R.array.pregnant_inspect)[i];
                list.add(vo);
            }
        }
        // Zero or fewer days means the nearest check falls today or has already passed. In that
        // case the countdown is hidden and a prompt with the check's number is shown instead.
        if (getNextCheckTime(list.get(0).time) <= 0) {
            ll_next.setVisibility(View.GONE);
            tv_exam_times.setText("您可以进行第" + list.get(0).num + "次产检了");
        } else {
            ll_next.setVisibility(View.VISIBLE);
            tv_exam_times.setVisibility(View.GONE);
            tv_next_day.setText(getNextCheckTime(list.get(0).time) + "");
        }
    }

    private String getPregnantWeekTime(int weeks) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
        // The week-n check lands n*7 - 1 days after the start; week 12 gives 83 days later.
        startCalendar.add(startCalendar.DATE, weeks * 7 - 1);
        String weekTime =  DateUtil.getDateTime("yyyy-MM-dd", startCalendar.getTimeInMillis());
        return weekTime;
    }

    private int getCurrentPregnantWeek(String time) {
        Date existTime = DateUtil.getDateTime("yyyy-MM-dd", time);
        int days = getDayDifference(existTime, currentDate);
        // The start day counts as day one before the integer division. With 13 days elapsed, 14/7
        // gives week 2; with 5 days elapsed, 6/7 gives week 0.
        days += 1;
        return (int) (days / 7);
    }

    private int getNextCheckTime(String time) {
        int days = 0;
        Date nextTime;
        nextTime = DateUtil.getDateTime("yyyy-MM-dd", time);
        // Positive when the date lies ahead of today, zero for today, and negative once it has
        // passed.
        days = getDayDifference(currentDate, nextTime);
        return days;
    }

    private int getDayDifference(Date date1, Date date2) {
        // Positive when date2 is after date1. Both are midnights, so the difference is rounded and
        // a daylight saving hour does not change the count.
        long diff = date2.getTime() - date1.getTime();
        long day = Math.round(diff / (60*60*24*1000.0));
        return (int)day;
    }

    @Override
    protected void onRefreshView() {

    }

    private void initView() {
        initLayout();
        lorsavioCoreBosftToolbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        roundProgressBar = (QMUIProgressBar) findViewById(R.id.roundProgressBar);
        tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
        lv_time = (ListView) findViewById(R.id.lv_time);
        lorsavioCoreBosftToolbar.setTitle("预产期计算");
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void updateStatusBar() {
                setStatusBar();
            }

            @Override
            public void onItemClick(TitleButtonConfig item) {

            }

            @Override
            public void onBack() {
                finish();
            }
        });


    }
}
