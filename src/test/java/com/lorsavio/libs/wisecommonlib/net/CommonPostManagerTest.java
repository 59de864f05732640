package com.lorsavio.libs.wisecommonlib.net;

import android.app.Activity;

import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.AppLogin;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonPostManagerTest {

    /**
     * The login screen's request (CommonPostManager, logon/login) answered with the server's error codes
     * 501 (wrong password) and 404 (no such account) ends in the screen's error branch: its message, no
     * token, no login, the login screen stays.
     */
    @Test
    public void errorCodesOfTheServerReachTheCallersErrorBranch() {
        AppDriver app = AppLogin.atLoginScreen();
        Activity login = app.current();

        AppLogin.signIn(app, AppLogin.PHONE, "wrong-password");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        AppLogin.signIn(app, "13899999999", AppLogin.PASSWORD);
        assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());

        assertSame(login, app.current());
        assertFalse(AccountSharpref.getInstance().getLoginState());
        assertEquals("", AccountSharpref.getInstance().getAccessToken());
    }
}
