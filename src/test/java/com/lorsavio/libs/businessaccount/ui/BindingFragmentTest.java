/*
 * Drives the login screen's WeChat and Alipay sign-in through the binding pages against the server
 * store, then checks the binding rows and the app's login state that result. Each test makes its
 * own unused phone and, where needed, its own account, so the seeded accounts shared by the JVM
 * stay unchanged. It reaches a binding page either by tapping the Alipay button or through
 * goBinding, then confirms a phone with the SMS code the server recorded. goBinding only works
 * while the login screen is current, because it casts the current activity and looks up
 * LoginFragment by its simple class name as tag.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.businessaccount.R;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.wise.settings.business.set.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.alipayUnbound;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.later;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.md5;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.openLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.server;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.smsCode;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForShown;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Third-party sign-in and binding (LoginFragment's WeChat/Alipay buttons, BindingFragment,
 * BindingNextFragment). WeChat is not installed here; the Alipay sign-in stand-in grants this
 * device's Alipay user, so its id reaches the binding pages; other ids are handed on as the login
 * page does with an unbound one (goBinding).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BindingFragmentTest {

    /**
     * WeChat not installed says so; Alipay (shown in debug mode) signs in a new third-party user: the
     * binding page binds it to the phone's account, which logs in; the next Alipay sign-in logs in directly.
     */
    @Test
    public void alipaySignInBindsThenLogsInDirectly() {
        // Unbind first: if this device's Alipay user were still bound from an earlier test,
        // tapping ivZfb would log in at once instead of showing 绑定.
        alipayUnbound();
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        tapForToast(app, "ivWx", "未安装微信");
        // Outside debug mode the Alipay button is not on the page, so the test switches modes
        // before using it.
        assertNull(app.find("ivZfb"));

        // The password debugdebug with a login tap switches to debug mode; going back and
        // reopening the login screen then shows ivZfb.
        app.type("et_pwd", "debugdebug");
        tapForToast(app, "tv_login", "已切换至debug模式");
        app.back();
        app.tap("登录 / 注册");
        later(app);
        tapForShown(app, "ivZfb", "绑定");
        // Nothing is logged in while the binding page waits for a phone.
        assertFalse(AccountSharpref.getInstance().getLoginState());
        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        tapForScreen(app, "tv_next", MainTabActivity.class);
        // The row is found by the new account's userId; appType "2" is Alipay, as in goBinding
        // where only "1" picks the WeChat app id.
        JSONObject binding = server().findAll("thirdBindings", "userId", account.getString("userId")).get(0);
        assertEquals("2", binding.getString("appType"));
        assertEquals(account.getString("userId"), LocalDataUtil.getInstance().getLoginUser().userId);

        later(app);
        app.tab(3);
        tapForScreen(app, "设置", SettingsActivity.class);
        // Logging out through Settings clears the login, so the second Alipay tap shows whether
        // the stored binding is used.
        app.tap("退出登录");
        tapForScreen(app, "确定", MainTabActivity.class);
        app.tab(3);
        app.tap("登录 / 注册");
        later(app);
        // This time ivZfb leads straight to the home screen with no binding page.
        tapForScreen(app, "ivZfb", MainTabActivity.class);
        assertTrue(AccountSharpref.getInstance().getLoginState());
        assertEquals(account.getString("userId"), LocalDataUtil.getInstance().getLoginUser().userId);
        // The direct sign-in added no second row for the same openId.
        assertEquals(1, server().findAll("thirdBindings", "openId", binding.getString("openId")).size());
    }

    /** A WeChat id bound to an existing account by its phone's code logs that account in. */
    @Test
    public void bindingToAPhoneAccountLogsItIn() {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        // openId and unionId are built from the fresh phone, so no row of the store already has
        // them.
        String openId = "wx-open-" + phone;
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        goBinding(app, openId, "wx-union-" + phone, "1");
        assertNotNull(app.find("绑定"));

        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        tapForScreen(app, "tv_next", MainTabActivity.class);

        // The binding goes to the existing account found by the phone; no new account is made.
        JSONObject binding = server().find("thirdBindings", "openId", openId);
        assertNotNull(binding);
        assertEquals(account.getString("userId"), binding.getString("userId"));
        assertEquals("1", binding.getString("appType"));
        assertEquals(MainTabActivity.class, app.current().getClass());
        assertTrue(AccountSharpref.getInstance().getLoginState());
        assertEquals(account.getString("userId"), LocalDataUtil.getInstance().getLoginUser().userId);
    }

    /** A phone with no account: the next page sets a password, the account is made, bound and logged in. */
    @Test
    public void bindingToANewPhoneMakesTheAccount() throws Exception {
        String phone = newPhone();
        String openId = "alipay-" + phone;
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        // An empty unionId is passed, as a sign-in without one would hand on.
        goBinding(app, openId, "", "2");

        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        // For a phone with no account the code leads to a page with 完成 instead of the home screen.
        tapForShown(app, "tv_next", "完成");
        app.type("et_pwd", "abc");
        // A three-letter password is refused with the 6 to 20 digits and letters rule.
        tapForToast(app, "完成", "密码为6-20位数字和字母");
        app.type("et_pwd", "abc12345");
        tapForScreen(app, "完成", MainTabActivity.class);

        JSONObject account = server().find("accounts", "loginName", phone);
        assertNotNull(account);
        // The server keeps the password as MD5 hex in pwdMd5; md5 pads to 32 lowercase hex digits.
        assertEquals(md5("abc12345"), account.getString("pwdMd5"));
        JSONObject binding = server().find("thirdBindings", "openId", openId);
        assertEquals(account.getString("userId"), binding.getString("userId"));
        assertEquals("2", binding.getString("appType"));
        assertEquals(MainTabActivity.class, app.current().getClass());
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }

    /** A wrong code binds nothing; an id already bound to another account is refused. */
    @Test
    public void wrongCodeAndIdOfAnotherAccountBindNothing() {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        // the seeded WeChat id of 13800000002
        goBinding(app, "wx-open-lisi", "wx-union-lisi", "1");

        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        String code = smsCode(phone);
        // Types a code sure to differ from the issued one: if the server sent 000000 it types
        // 111111, otherwise 000000.
        app.type("et_code", code.equals("000000") ? "111111" : "000000");
        tapForToast(app, "tv_next", "验证码错误，请重新输入");

        app.type("et_code", code);
        // With the right code the refusal can only come from the id already bound to the seeded
        // account.
        tapForToast(app, "tv_next", "该微信已绑定其他账号");

        List<JSONObject> bindings = server().findAll("thirdBindings", "userId", account.getString("userId"));
        // Nothing is bound to the new account, the login screen stays and no one is logged in.
        assertTrue(bindings.isEmpty());
        assertEquals(AccountFragmentActivity.class, app.current().getClass());
        assertFalse(AccountSharpref.getInstance().getLoginState());
    }

    /** What LoginFragment does with an unbound third-party id: opens the binding page for it. */
    private static void goBinding(AppDriver app, String openId, String unionId, String appType) {
        // Calls LoginFragment's private goBinding by reflection with the app id resource that
        // matches the app type.
        try {
            Fragment login = ((AccountFragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag(LoginFragment.class.getSimpleName());
            // appType "1" selects the WeChat app id; any other value selects the Alipay one.
            String appId = login.getString("1".equals(appType) ? R.string.weixin_appid : R.string.alipay_appid);
            Method goBinding = LoginFragment.class.getDeclaredMethod("goBinding", String.class, String.class, String.class, String.class);
            goBinding.setAccessible(true);
            goBinding.invoke(login, openId, unionId, appType, appId);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked so the test fails instead of going on
            // from the login page.
            throw new IllegalStateException(e);
        }
        // Settling lets the binding page come up before callers look for its fields.
        app.settle();
    }
}
