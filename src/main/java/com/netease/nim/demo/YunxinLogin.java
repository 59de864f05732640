/*
 * Gives the app shell a way to sign in to and out of the messaging service through the UI kit.
 * loginDemo hashes a password into a token and reports the result with toasts, while login uses
 * the token as it is and reports through an optional listener. On success, both cache the account,
 * save the account and token in Preferences, and apply the notification settings. logout signs out
 * and clears the saved token.
 */
package com.netease.nim.demo;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;

/**
 *
 * 为应用壳提供登录api
 */
public class YunxinLogin {

    /**
     * Set when a login starts and reset to null in each callback.
     */
    private static AbortableFuture<LoginInfo> loginRequest;

    public static void loginDemo(final String account, String password) {
        // The token is the MD5 of the password, so Preferences stores the hash and never the plain
        // password.
        final String token = tokenFromPassword(password);

        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                loginRequest = null;

                // The account is cached exactly as given, unlike NimAppInit, which lowercases it.
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);

                // 初始化消息提醒配置
                initNotificationConfig();

                ToastUtil.toast("登录成功");
            }

            @Override
            public void onFailed(int code) {
                loginRequest = null;
                // Codes 302 and 404 share one localized message; any other code, such as 500, is
                // shown as the raw number.
                if (code == 302 || code == 404) {
                    ToastUtil.toast(R.string.yunxin_login_failed);
                } else {
                    ToastUtil.toast("登录失败: " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                loginRequest = null;
                ToastUtil.toast(R.string.yunxin_login_exception);
            }
        });
    }

    /**
     * No hashing is done here, so the caller must pass the real token. The listener may be null,
     * and it gets true only from onSuccess.
     */
    public static void login(final String account, String token, YunxinLoginListner loginListner) {
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                loginRequest = null;

                DemoCache.setAccount(account);
                saveLoginInfo(account, token);

                // 初始化消息提醒配置
                initNotificationConfig();

                LogUtil.d("YunxinLogin;login;success");
                if(null != loginListner)
                    loginListner.result(true);
            }

            @Override
            public void onFailed(int code) {
                loginRequest = null;
                LogUtil.d("YunxinLogin;login;failed;code="+code);
                if(null != loginListner)
                    loginListner.result(false);
            }

            @Override
            public void onException(Throwable exception) {
                loginRequest = null;
                LogUtil.e("YunxinLogin;login;failed", exception);
                if(null != loginListner)
                    loginListner.result(false);
            }
        });
    }

    //退出登录
    public static void logout(){
        NIMClient.getService(AuthService.class).logout();
        // With an empty token, NimAppInit.getLoginInfo returns null on the next launch, so there
        // is no automatic login; the saved account is kept.
        Preferences.saveUserToken("");
    }

    private static void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
    private static String tokenFromPassword(String password) {
        return MD5.getStringMD5(password);
    }

    private static void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status bar config has been saved, the DemoCache default is used and saved, so
        // later logins read the stored copy.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }


}
