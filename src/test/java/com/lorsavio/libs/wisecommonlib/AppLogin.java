package com.lorsavio.libs.wisecommonlib;

import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.widget.spinneredit.DropEditText;

import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/**
 * The app started as a user starts it, on its login screen or signed in there with the demo account of
 * the server stand-in (LoginFragment stores the token and the login state itself).
 */
public final class AppLogin {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "demo1234";

    private AppLogin() {
    }

    public static AppDriver newDriver() {
        return new AppDriver(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }));
    }

    /** Puts the update offer (shown over the main and the login screen) aside, as a user would. */
    public static void later(AppDriver app) {
        if (app.find("以后再说") != null) {
            app.tap("以后再说");
        }
    }

    /** The app started and on its login screen (我的 -> 登录 / 注册). */
    public static AppDriver atLoginScreen() {
        AppDriver app = newDriver();
        app.start();
        later(app);
        app.tab(3);
        app.tap("登录 / 注册");
        later(app);
        return app;
    }

    /** Fills LoginFragment's account and password fields and taps 登录. */
    public static void signIn(AppDriver app, String phone, String password) {
        ((DropEditText) app.find("userInput")).getEditText().setText(phone);
        app.type("et_pwd", password);
        app.tap("tv_login");
    }

    /** The app started and logged in with the demo account, back on the main screen. */
    public static AppDriver loggedIn() {
        AppDriver app = newDriver();
        app.start();
        app.login(PHONE, PASSWORD);
        assertTrue("demo login failed", AccountSharpref.getInstance().getLoginState());
        return app;
    }
}
