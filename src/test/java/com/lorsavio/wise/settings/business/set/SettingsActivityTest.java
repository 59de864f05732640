/*
 * Checks the logout flow under Robolectric: a fresh account is logged in, the settings screen is
 * opened, and logout is first cancelled, then confirmed. Confirming must clear AccountSharpref's
 * login state, end the saved token on the server, and return to MainTabActivity showing the
 * logged-out entry.
 */
package com.lorsavio.wise.settings.business.set;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.businessaccount.ui.AccountSteps;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lorsavio.libs.businessaccount.ui.AccountSteps.loginFromStart;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newAccount;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.newPhone;
import static com.lorsavio.libs.businessaccount.ui.AccountSteps.tapForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Logout from the settings screen (SettingsActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {

    /** Cancelling keeps the login; confirming clears it, ends the token on the server and shows the home screen. */
    @Test
    public void logoutClearsTheLoginState() throws Exception {
        String phone = newPhone();
        JSONObject account = newAccount(phone, "abc12345");
        AppDriver app = new AppDriver(System.out);
        loginFromStart(app, phone, "abc12345");
        // The token is saved now because logout clears it locally; tokenValid later asks the
        // server about it.
        String token = AccountSharpref.getInstance().getAccessToken();
        tapForScreen(app, "设置", SettingsActivity.class);

        // 取消 in the confirmation must leave the login untouched.
        app.tap("退出登录");
        app.tap("取消");
        assertTrue(AccountSharpref.getInstance().getLoginState());

        app.tap("退出登录");
        // The second tap must show the confirmation question before 确定 is tapped.
        assertNotNull(app.find("确定退出登录？"));
        tapForScreen(app, "确定", MainTabActivity.class);

        assertFalse(AccountSharpref.getInstance().getLoginState());
        assertFalse(AccountSteps.tokenValid(token));
        // Tab 3 must now offer 登录 / 注册 instead of the account.
        app.tab(3);
        assertNotNull(app.find("登录 / 注册"));
    }
}
