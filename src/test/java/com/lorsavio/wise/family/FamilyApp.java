package com.lorsavio.wise.family;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the family tests: the app from its launcher, logged in through the real login
 * screen (My tab, 登录 / 注册), then on the My tab. The app keeps the login in its "share_account"
 * preferences (login_state, access_token, index_data), which every test starts without, so each
 * test logs in once here.
 */
public final class FamilyApp {

    public static final String DEMO_PHONE = "13800000001";
    public static final String DEMO_PASSWORD = "demo1234";

    private FamilyApp() {
    }

    /** The demo account (张三), logged in, on the My tab. */
    public static AppDriver loginDemo() {
        return login(DEMO_PHONE, DEMO_PASSWORD);
    }

    public static AppDriver login(String phone, String password) {
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.login(phone, password);
        until(app, () -> AccountSharpref.getInstance().getLoginState() && app.current() instanceof MainTabActivity);
        skipUpdate(app);
        app.tab(3);
        return app;
    }

    /** Settles until the condition holds (the app hops to io threads and back). */
    public static void until(AppDriver app, java.util.concurrent.Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 40 && !condition.call(); i++) {
                app.settle();
            }
            if (!condition.call()) {
                throw new AssertionError("not reached:\n" + app.screen());
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    /** Lets real time pass too (debounced searches run on the clock), then settles. */
    public static void settleFor(AppDriver app, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        app.settle();
    }

    /** The main screen offers a newer version on each start: later. */
    private static void skipUpdate(AppDriver app) {
        if (app.find("以后再说") != null) {
            app.tap("以后再说");
        }
    }

    /** Picks a date (month counted from 0, as the platform's picker gives it) in the shown date dialog. */
    public static void pickDate(AppDriver app, int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** Taps the view with this id name in the list row that shows the text. */
    public static void tapInRow(AppDriver app, String rowText, String idName) {
        View view = app.find(rowText);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
        view.findViewById(id).performClick();
        app.settle();
    }

    public static String text(AppDriver app, String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }

    public static String toast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? null : toast.toString();
    }

    /** Copies of the server's tables, to put back after a test changed them. */
    public static Map<String, JSONArray> snapshot(String... tables) {
        Map<String, JSONArray> copies = new LinkedHashMap<>();
        for (String table : tables) {
            copies.put(table, JSON.parseArray(JSON.toJSONString(AppDriver.server().table(table))));
        }
        return copies;
    }

    public static void restore(Map<String, JSONArray> copies) {
        for (Map.Entry<String, JSONArray> copy : copies.entrySet()) {
            JSONArray table = AppDriver.server().table(copy.getKey());
            table.clear();
            table.addAll(copy.getValue());
        }
    }

    /** An 18-digit resident ID number: the 17 digits and their check code. */
    public static String idCard(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
