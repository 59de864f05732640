/*
 * Runs the two-step phone change end to end under Robolectric, with AppDriver tapping and typing
 * into views by name and AccountSteps making fresh phones and accounts and reading server records.
 * Each test logs in and walks to step 1 through openStep1. Step 1 proves the old phone with its
 * SMS code. Step 2 does the same for the new phone. The checks then read the account object from
 * newAccount, the server's records and AccountSharpref, so they expect that object to show later
 * server changes.
 */
package com.lorsavio.wise.settings.business.changephone;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.businessaccount.ui.AccountFragmentActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.wise.settings.business.accountset.SettingAccountActivity;
import com.lorsavio.wise.settings.business.set.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.fillLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.login;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.loginFromStart;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.server;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.smsCode;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tokenValid;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change phone (ChangePhoneStep1Activity, ChangePhoneStep2Activity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePhoneActivityTest {

    /** Old phone's code, then the new phone's code: the account moves to the new phone and logs in again with it. */
    @Test
    public void accountMovesToTheNewPhone() throws Exception {
        String phone = newPhone();
        String newPhone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openStep1(app, phone);
        // The token is read before the change so that the end of the test can check that the
        // server ended it.
        String token = AccountSharpref.getInstance().getAccessToken();

        // Step 1 takes the account's own phone; tapForScreen moves on only once step 2 is the
        // current screen.
        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        tapForScreen(app, "tv_next", ChangePhoneStep2Activity.class);

        // Step 2 takes the new phone with its own SMS code, read from the server by smsCode.
        app.type("et_user", newPhone);
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(newPhone));
        tapForToast(app, "tv_next", "手机号修改成功");
        // Success logs the app out, so the test waits on the current activity until the login
        // screen shows.
        until(app, "login screen", () -> app.current() instanceof AccountFragmentActivity);

        // Both the login name and the person record, found by the account's mpiId, must carry the
        // new phone.
        assertEquals(newPhone, account.getString("loginName"));
        assertEquals(newPhone, server().find("persons", "mpiId", account.getString("mpiId")).getString("phoneNo"));
        assertFalse(AccountSharpref.getInstance().getLoginState());
        assertFalse(tokenValid(token));
        // fillLogin only fills the form, so this tap can check the old phone's refusal as a toast
        // instead of a login.
        fillLogin(app, phone, "abc12345");
        tapForToast(app, "tv_login", "用户名不存在");
        login(app, newPhone, "abc12345");
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }

    /** A wrong code of the old phone stops at step 1; a taken new phone gets no code; the account keeps its phone. */
    @Test
    public void wrongCodeAndTakenPhoneKeepThePhone() {
        String phone = newPhone();
        String taken = newPhone();
        // The taken phone gets its own account first, so step 2 has a registered number to hit.
        newAccount(taken, "abc12345");
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openStep1(app, phone);

        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        // The real code is kept for the retry after the wrong one.
        String code = smsCode(phone);
        // The wrong code always differs from the real one: a real "483920" gives "000000", and a
        // real "000000" gives "111111".
        app.type("et_code", code.equals("000000") ? "111111" : "000000");
        tapForToast(app, "tv_next", "验证码错误，请重新输入");
        assertEquals(ChangePhoneStep1Activity.class, app.current().getClass());

        app.type("et_code", code);
        tapForScreen(app, "tv_next", ChangePhoneStep2Activity.class);
        app.type("et_user", taken);
        // A registered phone is refused before any code is made, so the server holds no smsCodes
        // record for it.
        tapForToast(app, "tv_code", "该手机号已注册");
        assertNull(server().find("smsCodes", "phone", taken));

        // Nothing moved: the login name is still the old phone and the session is still live.
        assertEquals(phone, account.getString("loginName"));
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }

    /** Logged in: My tab -> 设置 -> 账号与安全 -> 更换手机号. */
    private static void openStep1(AppDriver app, String phone) {
        // The password matches the one each test gives newAccount.
        loginFromStart(app, phone, "abc12345");
        tapForScreen(app, "设置", SettingsActivity.class);
        tapForScreen(app, "账号与安全", SettingAccountActivity.class);
        tapForScreen(app, "更换手机号", ChangePhoneStep1Activity.class);
    }
}
