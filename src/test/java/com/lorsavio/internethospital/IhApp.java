package com.lorsavio.internethospital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.stub.server.HospitalServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the internet-hospital screens: the app started and logged in, waits, the web pages' calls. */
public final class IhApp {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "demo1234";

    private IhApp() {
    }

    /**
     * Starts the app and logs in from the My tab; the app then logs into the internet hospital by
     * itself (the internet-hospital token is stored).
     */
    public static AppDriver loggedIn() {
        AppDriver app = new AppDriver(System.out);
        app.start();
        app.login(PHONE, PASSWORD);
        until(app, () -> !AccountSharpref.getInstance().getToken().isEmpty());
        return app;
    }

    /**
     * The demo account's revisits as the data file has them, whatever other tests did: 王建国's
     * R9001 finished and not evaluated, 李晓梅's R9002 in progress, 李四's R9003 applied for a
     * minute ago and unpaid; revisits that tests booked are cancelled and deleted.
     */
    public static void seededRevisits() {
        HospitalServer server = AppDriver.server();
        for (Object o : server.table("revisits")) {
            JSONObject revisit = (JSONObject) o;
            if (!revisit.getString("revisitId").startsWith("R9")) {
                revisit.put("orderStatus", "03");
                revisit.put("orderStatusText", "已取消");
                revisit.put("deleted", true);
            }
        }
        JSONObject finished = server.find("revisits", "revisitId", "R9001");
        finished.put("orderStatus", "05");
        finished.put("orderStatusText", "已完成");
        finished.put("commentStatus", "0");
        server.table("ihComments").remove(server.find("ihComments", "orderNo", "RV90010001"));
        JSONObject inProgress = server.find("revisits", "revisitId", "R9002");
        inProgress.put("orderStatus", "02");
        inProgress.put("orderStatusText", "复诊中");
        inProgress.remove("commentStatus");
        JSONObject unpaid = server.find("revisits", "revisitId", "R9003");
        unpaid.put("orderStatus", "11");
        unpaid.put("orderStatusText", "待付款");
        unpaid.put("createDt", System.currentTimeMillis() - 60000);
        unpaid.remove("deleted");
        JSONObject pay = server.find("ihPayOrders", "orderNo", "RV90030001");
        pay.put("payStatus", "6");
        pay.remove("voucherNo");
        pay.remove("refunded");
    }

    /** Lets the app run (screens followed) until the condition holds; fails after 20 s. */
    public static void until(AppDriver app, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting, on " + app.screen());
                }
                app.settle();
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the current screen is of the class. */
    public static <T extends Activity> T screen(AppDriver app, Class<T> type) {
        until(app, () -> type.isInstance(app.current()));
        return type.cast(app.current());
    }

    /** Waits until the target (text or id name) shows, then taps it. */
    public static void tapWhenShown(AppDriver app, String target) {
        until(app, () -> app.find(target) != null);
        app.tap(target);
    }

    /** The user taps the back arrow of the screen's title bar. */
    public static void upArrow(AppDriver app) {
        Toolbar bar = find(app.current().getWindow().getDecorView(), Toolbar.class);
        find(bar, ImageButton.class).performClick();
        app.settle();
    }

    /** The user pulls the shown list down to refresh it. */
    public static void pullToRefresh(AppDriver app) {
        ((SmartRefreshLayout) app.find("refreshLayout")).autoRefresh();
        app.settle();
    }

    /** The url the current screen's web view loaded last. */
    public static String webUrl(AppDriver app) {
        WebView web = find(app.current().getWindow().getDecorView(), WebView.class);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Picks a picture in the photo dialog's gallery as a user would: the gallery is another app, so
     * its answer (a picture file) is handed back to the screen that asked for it.
     */
    public static void pickFromGallery(AppDriver app, File png) {
        app.tap("llGallery");
        Intent pick = null;
        for (Intent sent : app.outside()) {
            if (Intent.ACTION_PICK.equals(sent.getAction())) {
                pick = sent;
            }
        }
        shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        app.settle();
    }

    /** A small picture file, as a photo on the device. */
    public static File picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
