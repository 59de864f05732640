package com.lorsavio.libs.businessaccount.ui;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.wise.settings.business.set.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.fillLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.later;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.login;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.openLogin;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForToast;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tokenValid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login by password (LoginFragment, LoginNextUtil, AccountFragmentActivity). No screen of the app
 * logs in by an SMS code: the login page takes a password only (the code pages are register,
 * forgot password and third-party binding).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginFragmentTest {

    /** My tab -> 设置 while logged out asks for login; after it the asked screen opens, logged in. */
    @Test
    public void loginByPasswordStoresTheUserAndOpensTheAskedScreen() throws Exception {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        app.start();
        later(app);
        app.tab(3);
        tapForScreen(app, "设置", AccountFragmentActivity.class);
        later(app);

        fillLogin(app, phone, "abc12345");
        tapForScreen(app, "tv_login", SettingsActivity.class);

        assertTrue(AccountSharpref.getInstance().getLoginState());
        LoginUser user = LocalDataUtil.getInstance().getLoginUser();
        assertEquals(account.getString("userId"), user.userId);
        assertEquals(phone, LocalDataUtil.getInstance().getUserPhone());
        assertEquals(phone, LocalDataUtil.getInstance().getUserList().get(0));
        assertTrue(tokenValid(LocalDataUtil.getInstance().getAccessToken()));
        // the user's index data, fetched with the new token, is stored too
        assertEquals(account.getString("mpiId"), LocalDataUtil.getInstance().getIndexVo().person.mpiId);
    }

    /** Empty fields, a bad number, a wrong password and an unknown user each give their message and no login. */
    @Test
    public void badInputAndWrongPasswordGiveTheirMessages() {
        String phone = newPhone();
        newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        openLogin(app);

        tapForToast(app, "tv_login", "请输入手机号");
        app.typeHint("请输入用户名", phone);
        tapForToast(app, "tv_login", "请输入密码");
        fillLogin(app, "2380000000", "abc12345");
        tapForToast(app, "tv_login", "手机号码不合法");
        fillLogin(app, phone, "abc12346");
        tapForToast(app, "tv_login", "用户名或密码错误");
        fillLogin(app, newPhone(), "abc12345");
        tapForToast(app, "tv_login", "用户名不存在");

        assertEquals(AccountFragmentActivity.class, app.current().getClass());
        assertFalse(AccountSharpref.getInstance().getLoginState());

        login(app, phone, "abc12345");
        assertEquals(MainTabActivity.class, app.current().getClass());
        assertTrue(AccountSharpref.getInstance().getLoginState());
    }
}
