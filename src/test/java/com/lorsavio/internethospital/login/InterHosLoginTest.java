package com.lorsavio.internethospital.login;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The internet-hospital login that follows the app's login (InterHosLogin.auth, token way). */
@RunWith(RobolectricTestRunner.class)
public class InterHosLoginTest {

    /**
     * Logging in from the My tab also logs into the internet hospital: the app's access token
     * opens the account's IM account, and once IM is in, the token is the internet hospital's.
     */
    @Test
    public void appLoginLogsIntoInternetHospital() {
        AppDriver app = IhApp.loggedIn();
        String appToken = LocalDataUtil.getInstance().getAccessToken();
        assertFalse(appToken.isEmpty());
        assertEquals(appToken, AccountSharpref.getInstance().getToken());
        assertEquals(IhApp.PHONE, AccountSharpref.getInstance().getAccount());
        JSONObject im = AppDriver.server().find("imAccounts", "userId", "u001");
        assertNotNull(im);
        assertEquals(im.getString("accId"), NimUIKit.getAccount());
    }

    /** Logging out of the app (设置 -> 退出登录) ends the internet-hospital session as well. */
    @Test
    public void appLogoutEndsInternetHospitalSession() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("设置");
        IhApp.tapWhenShown(app, "tvLogout");
        app.tap("确定");
        IhApp.until(app, () -> AccountSharpref.getInstance().getToken().isEmpty());
        assertFalse(com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref.getInstance().getLoginState());
    }
}
