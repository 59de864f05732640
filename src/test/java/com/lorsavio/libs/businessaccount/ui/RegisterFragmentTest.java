/*
 * Drives the register screen through AppDriver against the stub server reached by server(),
 * checking both what the server stores and what the app keeps locally. Each test opens the login
 * screen, taps tv_register and types a phone; smsCode then reads the code the server issued for
 * that phone, so it can be typed like a user would. The first test follows a full registration to
 * the main tab. The second shows that a taken phone, a wrong code and a bad password each leave no
 * account. The third gives an existing account only another product and follows the authorisation
 * path.
 */
package com.lorsavio.libs.businessaccount.ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.login;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.md5;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.openLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.server;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.smsCode;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForShown;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.toast;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register (RegisterFragment, RegisterVm) and the authorisation of an account of another product (AccountValidateFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterFragmentTest {

    /** Code sent, checked, account made with the password, logged in and back on the home screen. */
    @Test
    public void registerMakesTheAccountAndLogsIn() throws Exception {
        String phone = newPhone();
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        app.tap("tv_register");

        app.type("et_user", phone);
        // The toast must appear before smsCode is read, because the server only holds a code for
        // the phone once the send has gone through.
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        app.type("et_pwd", "abc12345");
        tapForScreen(app, "tv_next", MainTabActivity.class);

        JSONObject account = server().find("accounts", "loginName", phone);
        assertNotNull(account);
        // The server keeps the MD5 of the password, compared here through the same md5 helper,
        // never the typed text.
        assertEquals(md5("abc12345"), account.getString("pwdMd5"));
        assertTrue(AccountSharpref.getInstance().getLoginState());
        assertEquals(account.getString("userId"), LocalDataUtil.getInstance().getLoginUser().userId);
        assertEquals(phone, LocalDataUtil.getInstance().getLoginUser().loginName);
        assertEquals(phone, LocalDataUtil.getInstance().getUserPhone());
    }

    /** A taken phone offers login instead; a wrong code or a bad password makes no account. */
    @Test
    public void takenPhoneWrongCodeAndBadPasswordMakeNoAccount() {
        String taken = newPhone();
        newAccount(taken, "abc12345");
        String phone = newPhone();
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        app.tap("tv_register");

        app.type("et_user", taken);
        tapForShown(app, "tv_code", "该手机号已注册，请直接登录");
        // For a registered phone the screen shows the prompt instead of sending, so the server
        // holds no code for it.
        assertNull(server().find("smsCodes", "phone", taken));
        // Tapping 登录 in the prompt leads back to the login page, which the presence of tv_login
        // proves.
        app.tap("登录");
        assertNotNull(app.find("tv_login"));

        app.tap("tv_register");
        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        String code = smsCode(phone);
        // Types a code sure to differ from the real one: "111111" when the real code is "000000",
        // else "000000".
        app.type("et_code", code.equals("000000") ? "111111" : "000000");
        app.type("et_pwd", "abc12345");
        tapForToast(app, "tv_next", "验证码错误，请重新输入");

        app.type("et_code", code);
        // The code is right now, but a letters-only password fails the 6 to 20 digits-and-letters
        // rule before any account is made.
        app.type("et_pwd", "abcdefgh");
        tapForToast(app, "tv_next", "密码为6-20位数字和字母");

        // Neither failed attempt may have created an account for the phone.
        assertNull(server().find("accounts", "loginName", phone));
        assertFalse(AccountSharpref.getInstance().getLoginState());
    }

    /** An account of another product: allowing it sends a code, the code adds this product, then login works. */
    @Test
    public void accountOfAnotherProductIsAuthorisedByCode() {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        JSONArray products = new JSONArray();
        products.add("other_product");
        // Replaces the account's products with one other product, so the phone is known to the
        // server but not for this app.
        account.put("products", products);
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        app.tap("tv_register");

        app.type("et_user", phone);
        // Registering such a phone shows the 授权提醒 prompt instead of a toast.
        tapForShown(app, "tv_code", "授权提醒");
        app.tap("允许");

        assertNotNull(app.find("授权"));
        // After 允许 the code is sent with no tap of tv_code, so the test polls until the latest
        // toast says it was sent.
        until(app, "code sent", () -> "已成功发送短信".equals(toast()));
        app.type("et_code", smsCode(phone));
        tapForShown(app, "tv_next", "tv_login");

        // Passes only if the server's change to the account shows through the object newAccount
        // returned: the code must have added hospital_patient.
        assertTrue(account.getJSONArray("products").contains("hospital_patient"));
        assertEquals(phone, LocalDataUtil.getInstance().getUserPhone());
        // The account keeps its old password, so login with it now succeeds.
        login(app, phone, "abc12345");
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }
}
