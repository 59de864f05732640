/*
 * Drives the forgot-password page reached from the login screen's tv_password link. Each test
 * makes a fresh account, asks for an SMS code and then checks the server row's pwdMd5 and whether
 * a login succeeds. The row returned by newAccount is read again after the page acts, and the
 * assertions rely on the server's change showing in that same object.
 */
package com.lorsavio.libs.businessaccount.ui;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.fillLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.login;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.md5;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.openLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.smsCode;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgot password (ForgotPwdFragment): code checked, new password saved, login with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForgotPwdFragmentTest {

    @Test
    public void newPasswordIsSavedAndLogsIn() throws Exception {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        app.tap("tv_password");

        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        app.type("et_code", smsCode(phone));
        app.type("et_pwd", "xyz67890");
        tapForToast(app, "完成修改", "密码设置成功");

        // newAccount set only password, so pwdMd5 appears only once the reset has saved the new
        // one.
        assertEquals(md5("xyz67890"), account.getString("pwdMd5"));
        // After saving, the page returns to the login form.
        assertNotNull(app.find("tv_login"));

        // The old password is refused once the new one is saved.
        fillLogin(app, phone, "abc12345");
        tapForToast(app, "tv_login", "用户名或密码错误");
        login(app, phone, "xyz67890");
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }

    /** An unregistered phone gets no code; a wrong code keeps the old password. */
    @Test
    public void unregisteredPhoneAndWrongCodeChangeNothing() throws Exception {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openLogin(app);
        app.tap("tv_password");

        String stranger = newPhone();
        app.type("et_user", stranger);
        tapForToast(app, "tv_code", "该手机号未注册");
        // No code row is written for a phone without an account.
        assertNull(AccountSteps.server().find("smsCodes", "phone", stranger));

        app.type("et_user", phone);
        tapForToast(app, "tv_code", "已成功发送短信");
        String code = smsCode(phone);
        // Same trick as elsewhere: a code guaranteed to differ from the one the server sent.
        app.type("et_code", code.equals("000000") ? "111111" : "000000");
        app.type("et_pwd", "xyz67890");
        tapForToast(app, "完成修改", "验证码错误，请重新输入");

        // pwdMd5 is still absent, so the wrong code wrote nothing, and the page stays open.
        assertNull(account.getString("pwdMd5"));
        assertNotNull(app.find("完成修改"));
        assertFalse(AccountSharpref.getInstance().getLoginState());
    }
}
