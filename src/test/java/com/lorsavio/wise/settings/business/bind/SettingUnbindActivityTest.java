/*
 * Tests an account's third-party bindings from the settings screens, with each test working on a
 * fresh phone and account created through AccountSteps. bind puts bindings straight into the
 * server's thirdBindings table. openAccount then logs in and waits until the account screen has
 * read those bindings, which the screen signals by setting a tag on the button. Unbinding goes
 * through a confirm screen, and its results are checked on screen, in the server table and in the
 * stored access token.
 */
package com.lorsavio.wise.settings.business.bind;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.wise.settings.business.accountset.SettingAccountActivity;
import com.lorsavio.wise.settings.business.set.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.alipayUnbound;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.loginFromStart;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.server;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForShown;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tokenValid;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Third-party ids of the account (SettingAccountActivity, SettingUnbindActivity): the bound ones
 * show with their names and unbind; binding goes through the sign-in services (WeChat not installed
 * here, the Alipay sign-in stand-in grants this device's Alipay user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingUnbindActivityTest {

    /** Both bound ids show; each unbinds after confirming, the server forgets it and hands a new token; the old one still serves. */
    @Test
    public void boundIdsUnbind() throws Exception {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        // appType 1 is the WeChat binding and 2 the Alipay one: bind picks the app id from it, and
        // the texts land on the wx and zfb views.
        bind(account, "1", "wx-open-" + phone, "我的微信");
        bind(account, "2", "alipay-" + phone, "我的支付宝");
        // The driver is created after the bindings exist, so the account screen finds them when it
        // first reads.
        AppDriver app = new AppDriver(System.out);
        openAccount(app, phone);
        assertEquals("我的微信", text(app, "tvWxNum"));
        assertEquals("解除绑定", text(app, "btnWx"));
        assertEquals("我的支付宝", text(app, "tvZfbNum"));
        assertEquals("解除绑定", text(app, "btnZfb"));

        // The token before unbinding, kept to compare with the one stored afterwards.
        String token = AccountSharpref.getInstance().getAccessToken();
        tapForScreen(app, "btnZfb", SettingUnbindActivity.class);
        assertEquals("确定要解除支付宝与账号的绑定？", text(app, "tvInfo"));
        // Asks to unbind, then confirms in the dialog that follows.
        app.tap("tvUnbind");
        app.tap("确定");
        // The unbind answer arrives asynchronously, so the test polls until the success message
        // shows.
        until(app, "unbound", () -> app.find("解绑成功") != null);
        // Confirming the success dialog returns to the account screen, which now shows the id as
        // unbound.
        tapForScreen(app, "确定", SettingAccountActivity.class);
        assertEquals("前往绑定", text(app, "btnZfb"));
        // The nickname is cleared together with the binding.
        assertEquals("", text(app, "tvZfbNum"));
        // One binding is left on the server, so only the Alipay row was removed.
        assertEquals(1, server().findAll("thirdBindings", "userId", account.getString("userId")).size());
        String newToken = AccountSharpref.getInstance().getAccessToken();
        assertNotEquals(token, newToken);
        assertTrue(tokenValid(token));
        assertTrue(tokenValid(newToken));

        // The same steps for the WeChat binding.
        tapForScreen(app, "btnWx", SettingUnbindActivity.class);
        assertEquals("确定要解除微信与账号的绑定？", text(app, "tvInfo"));
        app.tap("tvUnbind");
        app.tap("确定");
        until(app, "unbound", () -> app.find("解绑成功") != null);
        tapForScreen(app, "确定", SettingAccountActivity.class);
        assertEquals("前往绑定", text(app, "btnWx"));
        // Both rows are gone from the server.
        assertTrue(server().findAll("thirdBindings", "userId", account.getString("userId")).isEmpty());
        // Removing every third-party binding keeps the phone login signed in.
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }

    /**
     * Binding: WeChat not installed binds nothing, the Alipay sign-in binds this device's Alipay user.
     * Unbinding an id the server no longer holds (unbound elsewhere) fails and the screen stays.
     */
    @Test
    public void bindThroughSignInAndUnbindOfAGoneIdFails() {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        JSONObject alipay = bind(account, "2", "alipay-" + phone, "我的支付宝");
        AppDriver app = new AppDriver(System.out);
        openAccount(app, phone);

        assertEquals("前往绑定", text(app, "btnWx"));
        // WeChat is not installed on the test device, so the tap only shows a toast.
        tapForToast(app, "btnWx", "未安装微信");

        // The account screen read this binding before the row was removed, so it still offers to
        // unbind it.
        server().table("thirdBindings").remove(alipay);
        tapForScreen(app, "btnZfb", SettingUnbindActivity.class);
        app.tap("tvUnbind");
        // The server no longer holds the binding and answers with a failure.
        tapForToast(app, "确定", "解绑失败");
        // A failed unbind keeps the confirm screen open.
        assertEquals(SettingUnbindActivity.class, app.current().getClass());
        app.back();
        // the account screen reads the bound ids when it opens
        app.back();
        // The second back passes the account screen and returns to settings, so it can be opened
        // again and read afresh.
        assertEquals(SettingsActivity.class, app.current().getClass());
        tapForShown(app, "账号与安全", "btnWx");
        // Waits for the fresh read of the bindings; Alipay now shows as unbound.
        until(app, "bound ids read", () -> app.find("btnZfb").getTag() != null);
        assertEquals("前往绑定", text(app, "btnZfb"));
        alipayUnbound();
        app.tap("btnZfb");
        // Binding finishes asynchronously, and the button switching to its unbind text marks it as
        // done.
        until(app, "bound", () -> "解除绑定".equals(text(app, "btnZfb")));
        // The binding the Alipay sign-in made is now the account's only row on the server.
        JSONObject bound = server().findAll("thirdBindings", "userId", account.getString("userId")).get(0);
        assertEquals("2", bound.getString("appType"));
        // The name shown comes from the row the server created, not from anything the test wrote.
        assertEquals(bound.getString("nickName"), text(app, "tvZfbNum"));
    }

    private static JSONObject bind(JSONObject account, String appType, String openId, String nickName) {
        // Insertion-ordered fastjson object; it is added to the table as is and returned, so a
        // test can remove that same row later.
        JSONObject b = new JSONObject(true);
        b.put("userId", account.getString("userId"));
        b.put("appType", appType);
        // Any appType other than 1 gets the Alipay app id.
        b.put("appId", "1".equals(appType) ? "wx-app" : "alipay-app");
        b.put("openId", openId);
        b.put("unionId", "");
        b.put("nickName", nickName);
        server().table("thirdBindings").add(b);
        return b;
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Logged in: My tab -> 设置 -> 账号与安全, its bound ids read. */
    private static void openAccount(AppDriver app, String phone) {
        // Every account in this class uses this same password.
        loginFromStart(app, phone, "abc12345");
        tapForScreen(app, "设置", SettingsActivity.class);
        tapForShown(app, "账号与安全", "btnWx");
        // The account screen sets btnWx's tag once it has read the bindings, so a non-null tag
        // means the button texts are final.
        until(app, "bound ids read", () -> app.find("btnWx").getTag() != null);
    }
}
