/*
 * Runs the password change under Robolectric through AppDriver and AccountSteps. openChangePwd
 * logs a fresh account in and walks to ChangePwdActivity. The success test sends a code, types it
 * with a new password, and expects a forced re-login in which only the new password works. The
 * failure test checks the order of the screen's checks: the password format is checked before the
 * code, and neither failure changes anything.
 */
package com.lorsavio.wise.settings.business.changepwd;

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
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.md5;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.smsCode;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForShown;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change password (SettingAccountActivity -> ChangePwdActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePwdActivityTest {

    /** The code checked, the new password saved; the app asks to log in again and the new password works. */
    @Test
    public void changedPasswordAsksForLoginAndWorks() throws Exception {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openChangePwd(app, phone);
        // The screen fills et_user with the logged-in phone, so neither test types it.
        assertEquals(phone, ((android.widget.TextView) app.find("et_user")).getText().toString());

        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        app.type("et_pwd", "new12345");
        // The success message is shown on the screen rather than as a toast; its 确定 button later
        // leads to the login screen.
        tapForShown(app, "tv_next", "密码已修改，请重新登录");

        // The server keeps the new password as its md5 under pwdMd5.
        assertEquals(md5("new12345"), account.getString("pwdMd5"));
        assertFalse(AccountSharpref.getInstance().getLoginState());
        tapForScreen(app, "确定", AccountFragmentActivity.class);
        // The old password must now fail with the wrong-credentials toast, before the new one logs
        // in.
        fillLogin(app, phone, "abc12345");
        tapForToast(app, "tv_login", "用户名或密码错误");
        login(app, phone, "new12345");
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }

    /** A bad new password is refused on the screen; a wrong code keeps the old password. */
    @Test
    public void badPasswordAndWrongCodeKeepTheOldPassword() {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openChangePwd(app, phone);

        tapForToast(app, "tv_code", "已成功发送短信");
        String code = smsCode(phone);
        // The typed code always differs from the real one: a real "000000" gives "111111", and
        // anything else gives "000000".
        app.type("et_code", code.equals("000000") ? "111111" : "000000");
        // "12345" has only five characters, so the format rule refuses it on the screen before the
        // wrong code is even checked.
        app.type("et_pwd", "12345");
        tapForToast(app, "tv_next", "6-20位数字和字母");
        app.type("et_pwd", "new12345");
        // With a valid password the wrong code is reached and refused.
        tapForToast(app, "tv_next", "验证码错误，请重新输入");

        // pwdMd5 is still absent, as it was after newAccount, so no password was saved; the
        // session and the screen stay.
        assertNull(account.getString("pwdMd5"));
        assertTrue(AccountSharpref.getInstance().getLoginState());
        assertEquals(ChangePwdActivity.class, app.current().getClass());
    }

    /** Logged in: My tab -> 设置 -> 账号与安全 -> 修改密码. */
    private static void openChangePwd(AppDriver app, String phone) {
        loginFromStart(app, phone, "abc12345");
        tapForScreen(app, "设置", SettingsActivity.class);
        tapForScreen(app, "账号与安全", SettingAccountActivity.class);
        tapForScreen(app, "修改密码", ChangePwdActivity.class);
    }
}
