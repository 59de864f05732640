package com.lorsavio.app.main;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.commonlib.activity.BaseWebActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After login the main screen registers the device for push with the server; the Health and My tabs' entries open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabActivityTest {

    /** tab, entry text, screen it opens, the calculator's "type" (0: none) */
    private static final Object[][] ENTRIES = {
            {2, "健康百科", "com.lorsavio.libs.core.business.web.SimpleWebActivity", 0},
            {2, "BMI计算", "com.lorsavio.libs.businesshealthbody.ui.CalculateActivity", 3},
            {2, "预产期计算", "com.lorsavio.libs.businesshealthbody.ui.CalculateActivity", 2},
            {2, "儿童生长发育", "com.lorsavio.libs.businesshealthbody.ui.CalculateActivity", 5},
            {2, "用药提醒", "MedicationReminderActivity", 0},
            {2, "中医体质辨识", "BodyTestMainActivity", 0},
            {3, "张三", "com.lorsavio.wise.family.business.userinfo.UserInfoActivity", 0},
            {3, "我的问诊", "com.lorsavio.internethospital.webview.HospitalWebViewActivity", 0},
            {3, "我的复诊", "SubVisitOrderActivity", 0},
            {3, "我的处方", "MedicalOrderTabActivity", 0},
            {3, "就诊人管理", "FamilyManagerActivity", 0},
            {3, "我的优惠券", "com.lorsavio.internethospital.webview.HospitalWebViewActivity", 0},
            {3, "设置", "SettingsActivity", 0},
    };

    @Test
    public void healthAndMyEntriesOpenTheirScreens() throws Exception {
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.login("13800000001", "demo1234");
        // the phone-state request was allowed, push registered the device: its upload reached the server
        JSONObject device = AppDriver.server().find("devices", "pushId", JPushInterface.getRegistrationID(app.current()));
        assertEquals(LocalDataUtil.getInstance().getLoginUser().userId, device.getString("userId"));
        for (Object[] entry : ENTRIES) {
            app.tab((Integer) entry[0]);
            app.tap((String) entry[1]);
            Activity screen = app.current();
            String name = screen.getClass().getName();
            String expected = (String) entry[2];
            assertTrue(entry[1] + " opened " + app.screen(), expected.contains(".") ? name.equals(expected) : name.endsWith("." + expected));
            if ((Integer) entry[3] != 0) {
                assertEquals(entry[3], screen.getIntent().getExtras().getInt("type"));
            }
            if (screen instanceof BaseWebActivity) {
                // back on a hospital web page asks the page (its script), which no host runs here
                screen.finish();
                app.settle();
            }
            for (int i = 0; i < 3 && !(app.current() instanceof MainTabActivity); i++) {
                app.back();
            }
            assertTrue(app.screen(), app.current() instanceof MainTabActivity);
        }
    }
}
