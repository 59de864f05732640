/*
 * Sets up every process-wide module when the app starts: the common module, push, the map SDK,
 * refresh list defaults and the hospital module, then EventBus and a foreground listener. Token
 * errors from either module reach onTokenError, which logs out at once and then shows
 * TokenErrorActivity right away if the app is in front. Otherwise it stores the message and a
 * flag, and the foreground callback uses them later. Logout also runs when a LogoutEvent arrives,
 * and TokenErrorActivity posts one when its dialog is confirmed. Each return to the foreground
 * while logged in sends the getIndex request.
 */
package com.lorsavio.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lorsavio.hospitalpatient.corelib.view.refreshlayout.DynamicTimeFormat;
import com.lorsavio.internethospital.init.HospitalInit;
import com.lorsavio.internethospital.init.HospitalInitListener;
import com.lorsavio.internethospital.login.InterHosLogin;
import com.lorsavio.libs.businessaccount.ui.AccountFragmentActivity;
import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.shapref.CoreSharpref;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.AppForegroundUtil;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;
import com.lorsavio.libs.wisecommonlib.init.BaseInitConfig;
import com.lorsavio.libs.wisecommonlib.init.InitListener;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.third.NetHosUtil;
import com.lorsavio.wise.init.WiseInit;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalPatientApplication extends Application {

    /**
     * Set when a token error happens in the background; the foreground callback clears it after
     * showing the dialog once.
     */
    private boolean tokenErrorDialogNeedShow;
    /**
     * Message kept for the deferred dialog; it is null when the hospital module reports the error.
     */
    private String toekenErrorMsg;

    @Override
    public void onCreate() {
        super.onCreate();

        /**初始化公共module*/
        WiseInit.init(this, getConfig(), new InitListener() {
            @Override
            public void needLogin(String path, Bundle bundle) {
                // Opens the account screen and passes along the path and bundle that asked for
                // login.
                AccountFragmentActivity.appStart(path, bundle, false);
            }

            @Override
            public void tokenError(String errorMsg) {
                onTokenError(errorMsg);
            }

            @Override
            public void userInfoError(String path, Bundle bundle) {
                ToastUtil.toast("未完善信息，请完善信息");
                // Forwards the original path and bundle as the "path" and "param" extras.
                CommonArouterGroup.getArouter("/wise_wiseFamily/UserInfoActivity").withString("path", path).withBundle("param", bundle).navigation();
            }
        });

        /**极光*/
        JPushInterface.setDebugMode(CoreSharpref.getInstance().getDebug());
        // Debug mode is taken from the stored debug flag and set before JPush is initialized.
        JPushInterface.init(this);

        /**百度*/
        SDKInitializer.initialize(this);
        /**
         * 智慧慢病等相关初始化
         */
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置主题颜色
                layout.setPrimaryColorsId(R.color.lorsavio_core_bg, R.color.lorsavio_core_text_sub);
                // Headers show the last update time, formatted through the "更新于 %s" pattern.
                return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer's drawable size is set to 20, with no other changes.
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                return footer;
            }
        });

        /**
         * 互联网医院等相关初始化
         */
        com.lorsavio.internethospital.init.HospitalInit.init(this, getHospitalConfig(), new HospitalInitListener() {
            @Override
            public void needLogin() {
                // Logged in with complete user info leads to auth with the hospital module. Logged
                // in with incomplete info goes to userInfoError. Not logged in opens the login
                // screen.
                if (AccountSharpref.getInstance().getLoginState()) {
                    if (LocalDataUtil.getInstance().isUserInfoPerfect()) {
                        InterHosLogin.auth(NetHosUtil.getAuthVo(), true);
                    } else {
                        // Calls this listener's own userInfoError below, which shows a toast and
                        // opens the user info screen.
                        userInfoError();
                    }
                } else {
                    CommonArouterGroup.gotoActivity("/wise_login/LoginActivity");
                }
            }

            @Override
            public void tokenError() {
                // A null message makes TokenErrorActivity fall back to its default error string.
                onTokenError(null);
            }

            @Override
            public void userInfoError() {
                ToastUtil.toast("未完善信息，请完善信息");
                CommonArouterGroup.getArouter("/wise_wiseFamily/UserInfoActivity").navigation();
            }
        });

        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AppForegroundUtil.getInstance().addCallback(new AppForegroundUtil.ForegroundCallback() {
            @Override
            public void onForegroundChange(boolean foreground) {
                LogUtil.d("HospitalPatientApplication", "onForegroundChange=" + foreground);
                // Only a change to the foreground is handled; going to the background does
                // nothing.
                if (foreground) {
                    if (AccountSharpref.getInstance().getLoginState()) {
                        getIndex();
                    } else {
                        // A logged-out user with a pending token error sees the dialog once, and
                        // the flag is reset first so it is not shown again.
                        if (tokenErrorDialogNeedShow) {
                            tokenErrorDialogNeedShow = false;
                            TokenErrorActivity.appStart(HospitalPatientApplication.this, toekenErrorMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears login data before the dialog appears, so the user is already logged out whether the
     * dialog shows now or later.
     */
    private void onTokenError(String errorMsg) {
        //清理缓存
        logout();
        toekenErrorMsg = errorMsg;
        //App在前台则弹出对话框，否则待回到前台时再弹出
        if (AppForegroundUtil.getInstance().isForeground()) {
            TokenErrorActivity.appStart(this, toekenErrorMsg);
        } else {
            tokenErrorDialogNeedShow = true;
        }
    }

    @SuppressWarnings("all")
    private void getIndex() {
        // Service id and method travel in headers, the body is an empty list, and every callback
        // is empty, so the response is ignored.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.appService");
        header.put("X-Service-Method", "getOrgAndUser");
        //补充header中的token并请求接口
        header.put("X-Access-Token", LocalDataUtil.getInstance().getAccessToken());
        CommonPostManager.post(null, header, new ArrayList<>(), String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
            }

            @Override
            protected void onHandleSuccess(String response) {
            }

            @Override
            protected void onHandleError(String code, String msg) {
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }

    /**
     * Builds the common module's config from this app's BuildConfig values.
     */
    private BaseInitConfig getConfig() {
        BaseInitConfig config = new BaseInitConfig();
        config.setEnvironment(BuildConfig.environment);
        config.setInternalVersion(BuildConfig.internalversion);
        config.setVersionCode(BuildConfig.VERSION_CODE);
        config.setVersionName(BuildConfig.VERSION_NAME);
        config.setDebug(BuildConfig.DEBUG);
        return config;
    }

    /**
     * Builds the hospital module's config from CoreConstants, a different config class from the
     * one above.
     */
    private com.lorsavio.commonlib.BaseInitConfig getHospitalConfig() {
        com.lorsavio.commonlib.BaseInitConfig config = new com.lorsavio.commonlib.BaseInitConfig();
        config.setEnvironment(CoreConstants.environment);
        config.setInternalVersion(CoreConstants.internalVersion);
        config.setVersionCode(CoreConstants.versionCode);
        config.setVersionName(CoreConstants.versionName);
        config.setDebug(CoreConstants.isDebug);
        return config;
    }

    /**
     * 判断应用是否处于主进程中
     */
    public boolean isMainProcess() {
        // Finds the entry for this process id and checks that its process name equals the package
        // name. It returns false when there is no ActivityManager or no matching entry.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return this.getApplicationInfo().packageName.equals(appProcess.processName);
                }
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here so secondary dex files load before onCreate and its module
        // setup run.
        MultiDex.install(this);
    }

    private void logout() {
        //清理缓存
        AccountSharpref.getInstance().setLoginState(false);
        AccountSharpref.getInstance().setAccessToken(null);
        //清理互联网数据缓存
        InterHosLogin.logout();
    }

    /**
     * 公共事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent logoutEvent) {
        // Runs on the main thread, and also runs when TokenErrorActivity posts LogoutEvent after
        // onTokenError has already logged out.
        logout();
    }
}
