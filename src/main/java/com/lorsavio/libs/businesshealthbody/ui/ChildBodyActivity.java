/*
 * Lists the child check-ups still ahead for the birth date passed as EXTRA_TIME, and shows how
 * many days remain until the nearest one. initData finds the days left until the 2160-day mark
 * after birth; initList subtracts that from 2160 to get the child's age in days. initList then
 * adds every milestone whose day threshold is above that age, each dated today plus the days left.
 * The first milestone added sets nextCheckDays, which is split into digits across three text
 * views. onCreate must call initView, initID and initData in that order.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.businesshealthbody.model.ChildBodyVo;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 儿童体格检查
 */
public class ChildBodyActivity extends BaseActivity {
    /**
     * The value is a yyyy-MM-dd birth date. CalculateActivity sends it under this key.
     */
    public static final String EXTRA_TIME = "extra_time";
    private DallavanToolbar lorsavioCoreBosftToolbar;
    private TextView tvBornDay;
    private TextView tvY;
    private TextView tvM;
    private TextView tvD;
    private TextView tvDay;
    private LinearLayout llDate;
    private RelativeLayout rlDay;
    private ListView lvTime;

    private ChildBodyAdapter childBodyAdapter;
    /**
     * Created in initID, filled by initList, then handed to the adapter once.
     */
    private List<ChildBodyVo> childBodyVoList;
    /**
     * Today with the time of day removed, so differences with other midnight dates come out in
     * whole days.
     */
    private Date currentDate;

    /**
     * 2160 days is the 6岁 threshold, the last milestone in the schedule. lastdays is the number of
     * days from today to that point.
     */
    private int alldays;
    private int lastdays;
    /**
     * Days until the nearest upcoming check, as text. It stays null until initList adds its first
     * milestone, so later milestones leave it unchanged.
     */
    private String nextCheckDays;

    private String[] weeks = {"满月", "3月龄", "6月龄", "8月龄", "12月龄", "18月龄", "24月龄", "30月龄", "3岁", "4岁", "5岁", "6岁"};

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childbody);
        initView();
        initID();
        initData();
    }

    private void initID() {
        childBodyVoList = new ArrayList<>();
    }

    private void initData() {
        try {
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting today and parsing it back drops the time of day.
            currentDate = currentFormat.parse(DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();

        time = intent.getStringExtra(EXTRA_TIME);
        tvBornDay.setText("出生日期" + "  " + time);

        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));

        Calendar calendarAll = Calendar.getInstance();
        calendarAll.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));

        // Moves the birth date forward to the end of the schedule. For a child born 100 days ago,
        // this date is 2060 days from today.
        calendarAll.add(Calendar.DAY_OF_MONTH, 2160);
        alldays = 2160;
        lastdays = getDayDifference(currentDate, calendarAll.getTime());
        // Zero or less means the child is already at least 2160 days old. No checks remain, the
        // list is never built, and the counter shows just 0.
        if (lastdays <= 0) {
            tvY.setVisibility(View.GONE);
            tvM.setVisibility(View.GONE);
            tvD.setText("0");
        } else {
            initList();
        }
    }

    private String time;

    private void initList() {
        // Gives the age in days. For example, 2160 minus 2060 is 100.
        int days = alldays - lastdays;
        // Thresholds rise from 28 to 2160, and every block whose threshold is above the age adds
        // its milestone, so the list comes out in date order. At age 100, the 28 and 90 blocks are
        // skipped and 6月龄 comes first, with nextCheckDays "80" and a date 80 days after today.
        if (days < 28) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "满月";
            childBodyVo.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";
            int lastDays = 28 - days;
            nextCheckDays = String.valueOf(lastDays);
            childBodyVo.date = getTime(lastDays);

            childBodyVoList.add(childBodyVo);
        }
        if (days < 90) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "3月龄";
            childBodyVo.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(90 - days);
            }

            childBodyVo.date = getTime(90 - days);
            childBodyVoList.add(childBodyVo);
        }

        if (days < 180) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "6月龄";
            childBodyVo.explain = "体重、身长、头围、体格检查（听力、血红蛋白）、发育评估";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(180 - days);
            }

            childBodyVo.date = getTime(180 - days);
            childBodyVoList.add(childBodyVo);
        }

        if (days < 240) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "8月龄";
            childBodyVo.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(240 - days);
            }
            childBodyVo.date = getTime(240 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 360) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "12月龄";
            childBodyVo.explain = "体重、身长、体格检查（听力）、发育评估";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(360 - days);
            }
            childBodyVo.date = getTime(360 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 540) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "18月龄";
            childBodyVo.explain = "体重、身长、体格检查（血红蛋白）、发育评估";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(540 - days);
            }
            childBodyVo.date = getTime(540 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 720) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "24月龄";
            childBodyVo.explain = "体重、身长、体格检查（听力）、发育评估";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(720 - days);
            }
            childBodyVo.date = getTime(720 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 900) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "30月龄";
            childBodyVo.explain = "体重、身长、体格检查（血红蛋白）";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(900 - days);
            }
            childBodyVo.date = getTime(900 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 1080) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "3岁";
            childBodyVo.explain = "体重、身长、体格发育评价、体格检查（听力）";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(1080 - days);
            }
            childBodyVo.date = getTime(1080 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 1440) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "4岁";
            childBodyVo.explain = "体重、身长、体格发育评价、体格检查（视力）";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(1440 - days);
            }
            childBodyVo.date = getTime(1440 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 1800) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "5岁";
            childBodyVo.explain = "体重、身长、体格发育评价、体格检查（视力）";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(1800 - days);
            }
            childBodyVo.date = getTime(1800 - days);

            childBodyVoList.add(childBodyVo);
        }

        if (days < 2160) {
            ChildBodyVo childBodyVo = new ChildBodyVo();
            childBodyVo.stage = "6岁";
            childBodyVo.explain = "体重、身长、体格发育评价、体格检查（视力）";

            if (null == nextCheckDays) {
                nextCheckDays = String.valueOf(2160 - days);
            }
            childBodyVo.date = getTime(2160 - days);

            childBodyVoList.add(childBodyVo);
        }

        // Consecutive thresholds are at most 360 days apart. So when the birth date is not after
        // today, this value is at most 360 and fits the three digit views.
        int nextCheckDaysInt = Integer.parseInt(nextCheckDays);
        //把剩余天数按百位、十位、个位拆开显示
        int y = nextCheckDaysInt / 100;
        // For 125, the digits are 1, 2 and 5. For 105, the tens view shows 0 because the hundreds
        // view is still visible. For 80, the hundreds view is hidden and 8 and 0 are shown. For 7,
        // only the units view remains.
        int m = (nextCheckDaysInt % 100) / 10;
        int d = nextCheckDaysInt % 10;
        if (y == 0) {
            tvY.setVisibility(View.GONE);
        } else {
            tvY.setText(String.valueOf(y));
        }
        if (m == 0) {
            if (tvY.getVisibility() == View.VISIBLE) {
                tvM.setText(String.valueOf(0));
            } else {
                tvM.setVisibility(View.GONE);
            }
        } else {
            tvM.setText(String.valueOf(m));
        }
        tvD.setText(String.valueOf(d));
        // Bound only after the list is complete; the adapter is not refreshed later.
        childBodyAdapter = new ChildBodyAdapter(this, childBodyVoList);
        lvTime.setAdapter(childBodyAdapter);

    }

    /**
     * 计算两个日期间相差的天数
     */
    private int getDayDifference(Date date1, Date date2) {
        // Whole days by rounding the millisecond difference, so a daylight saving hour does not change the count.
        return (int) Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));
    }

    /**
     * 获得今天加上指定天数后的日期
     */
    private String getTime(int lastDays) {
        // Returns today at midnight plus lastDays, formatted as yyyy-MM-dd. For lastDays 80, that
        // is the date 80 days after today.
        Calendar ca = Calendar.getInstance();
        // Formatting and parsing today drops the time of day before the days are added.
        ca.setTime(DateUtil.getDateTime("yyyy-MM-dd", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        ca.add(Calendar.DATE, lastDays);// lastDays为增加的天数
        String date = DateUtil.getDateTime("yyyy-MM-dd", ca.getTimeInMillis());
        return date;
    }

    /**
     * Binds the views and sets up the toolbar. initData depends on these views, so this runs first
     * in onCreate.
     */
    private void initView() {
        initLayout();
        lorsavioCoreBosftToolbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        tvBornDay = (TextView) findViewById(R.id.tv_born_day);
        tvY = (TextView) findViewById(R.id.tv_y);
        tvM = (TextView) findViewById(R.id.tv_m);
        tvD = (TextView) findViewById(R.id.tv_d);
        tvDay = (TextView) findViewById(R.id.tv_day);
        llDate = (LinearLayout) findViewById(R.id.ll_date);
        rlDay = (RelativeLayout) findViewById(R.id.rl_day);
        lvTime = (ListView) findViewById(R.id.lv_time);
        lorsavioCoreBosftToolbar.setTitle("儿童体格");
        // updateStatusBar hands off to the base activity's setStatusBar, and back closes this
        // screen.
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig config) {

            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }


}
