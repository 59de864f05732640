package com.lorsavio.libs.businessaccount.ui;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.stub.server.HospitalServer;

import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared steps of the account and settings tests: own accounts in the server stand-in's store (the
 * store lives as long as the JVM, so no test changes the demo accounts), the SMS code the server
 * issued, and the way to the login screen from the start.
 */
public final class AccountSteps {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    private AccountSteps() {
    }

    public static HospitalServer server() {
        return AppDriver.server();
    }

    /** A mobile number no account of the store has. */
    public static String newPhone() {
        while (true) {
            String phone = String.format("1376%07d", NEXT.incrementAndGet() % 10000000);
            if (server().find("accounts", "loginName", phone) == null) {
                return phone;
            }
        }
    }

    /** Adds an account of the app's product (with its own still empty person) to the store. */
    public static JSONObject newAccount(String phone, String password) {
        String userId = "t" + server().newId();
        JSONObject person = new JSONObject(true);
        person.put("mpiId", "tp" + server().newId());
        person.put("ownerId", userId);
        person.put("relation", "0");
        person.put("phoneNo", phone);
        server().table("persons").add(person);
        JSONObject account = new JSONObject(true);
        account.put("userId", userId);
        account.put("loginName", phone);
        account.put("password", password);
        account.put("tenantId", "hcn.lorsavio");
        account.put("roleId", "patient");
        account.put("userName", "");
        account.put("manageUnit", "org001");
        account.put("orgId", "org001");
        account.put("mpiId", person.getString("mpiId"));
        JSONArray products = new JSONArray();
        products.add("hospital_patient");
        account.put("products", products);
        server().table("accounts").add(account);
        return account;
    }

    /** No account has an Alipay id bound (an earlier test of this JVM may have bound this device's Alipay user). */
    public static void alipayUnbound() {
        server().table("thirdBindings").removeIf(b -> "2".equals(((JSONObject) b).getString("appType")));
    }

    /** The code the server last sent to the phone by SMS. */
    public static String smsCode(String phone) {
        JSONObject row = server().find("smsCodes", "phone", phone);
        if (row == null) {
            throw new AssertionError("no SMS code sent to " + phone);
        }
        return row.getString("code");
    }

    /** Whether the server still takes the access token as a user's (asks for the user's index data with it). */
    public static boolean tokenValid(String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server().getUrl() + "*.jsonRequest").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("X-Service-Id", "cas.appService");
        http.setRequestProperty("X-Service-Method", "getOrgAndUser");
        http.setRequestProperty("X-Access-Token", token == null ? "" : token);
        http.getOutputStream().write("[]".getBytes(StandardCharsets.UTF_8));
        return http.getResponseCode() == 200;
    }

    public static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /**
     * Lets the app run (screens followed) until the condition holds; fails after 20 s. A tap's
     * request may not have reached the server yet when the driver's settle() finds all quiet.
     */
    public static void until(AppDriver app, String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("expected " + what + ", toast: " + toast() + ", on " + app.screen());
                }
                app.settle();
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the target and waits for the toast. */
    public static void tapForToast(AppDriver app, String target, String expected) {
        ShadowToast.reset();
        app.tap(target);
        until(app, "toast " + expected, () -> expected.equals(toast()));
    }

    /** Taps the target and waits for the screen. */
    public static void tapForScreen(AppDriver app, String target, Class<? extends Activity> screen) {
        app.tap(target);
        until(app, "screen " + screen.getSimpleName(), () -> screen.isInstance(app.current()));
    }

    /** Taps the target and waits until the text (or id name) shows. */
    public static void tapForShown(AppDriver app, String target, String shown) {
        app.tap(target);
        until(app, shown + " shown", () -> app.find(shown) != null);
    }

    /** Answers the new-version dialog with "later" when it shows. */
    public static void later(AppDriver app) {
        if (app.find("以后再说") != null) {
            app.tap("以后再说");
        }
    }

    /** From the start: My tab -> 登录 / 注册; leaves the login screen showing. */
    public static void openLogin(AppDriver app) {
        app.start();
        later(app);
        app.tab(3);
        app.tap("登录 / 注册");
        later(app);
    }

    /** On the login screen: types the user and the password (登录 still to tap). */
    public static void fillLogin(AppDriver app, String phone, String password) {
        app.typeHint("请输入用户名", phone);
        app.type("et_pwd", password);
    }

    /** On the login screen: logs in and waits for the home screen. */
    public static void login(AppDriver app, String phone, String password) {
        fillLogin(app, phone, password);
        tapForScreen(app, "tv_login", MainTabActivity.class);
        later(app);
    }

    /** From the start: logs in through the login screen, then the My tab shows. */
    public static void loginFromStart(AppDriver app, String phone, String password) {
        openLogin(app);
        login(app, phone, password);
        app.tab(3);
    }
}
