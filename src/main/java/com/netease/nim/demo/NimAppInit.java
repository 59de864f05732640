/*
 * Starts the messaging SDK when the app launches, passing any stored account and token so the SDK
 * can sign in on its own. The SDK runs in every process, but the rest of the setup runs only in
 * the main process. There, pinyin is set up before the UI kit, the UI kit gets its session, chat
 * room, contact, push and online-state customizations, the notification toggle is applied, the
 * init manager runs, and then the audio/video kit is set up. DemoCache holds the shared context
 * and the current account.
 */
package com.netease.nim.demo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.demo.chatroom.ChatRoomSessionHelper;
import com.netease.nim.demo.common.util.LogHelper;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.contact.ContactHelper;
import com.netease.nim.demo.event.DemoOnlineStateContentProvider;
import com.netease.nim.demo.mixpush.DemoPushContentProvider;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

public class NimAppInit {
    public static void init() {
        DemoCache.setContext(CoreApplicationInit.getInstance().application);
        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(CoreApplicationInit.getInstance().application, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(CoreApplicationInit.getApplication()));

        // The SDK init above runs in every process, while UI and service setup must stay in the
        // main process.
        if (NIMUtil.isMainProcess(CoreApplicationInit.getInstance().application)) {
            // 注意：以下操作必须在主进程中进行
            // 1、UI相关初始化操作
            // 2、相关Service调用

            // 初始化拼音（要放在UIkit初始化之前）
            PinYin.init(CoreApplicationInit.getInstance().application);
            // Validation runs after PinYin.init, and both come before initUIKit, because the UI
            // kit needs pinyin already in place.
            PinYin.validate();

            initUIKit();

            // 初始化消息提醒
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

            // 云信sdk相关业务初始化
            NIMInitManager.getInstance().init(true);

            initAVChatKit();
        }

    }

    /**
     * Reads saved credentials for the SDK's automatic login; a null result means the SDK starts
     * without signing in.
     */
    private static LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Only the cached copy is lowercased; LoginInfo keeps the original case, so a saved
            // "Alice" is cached as "alice" but sent as "Alice".
            DemoCache.setAccount(account.toLowerCase());// 这里固定用小写
            return new LoginInfo(account, token);
        } else {
            // Returned when either value is null or empty, for example after logout has saved an
            // empty token.
            return null;
        }
    }

    /**
     * 初始化云信UI模块
     */
    private static void initUIKit() {
        // 初始化
        NimUIKit.init(CoreApplicationInit.getApplication(), buildUIKitOptions());

        // IM 会话窗口的定制初始化。
        SessionHelper.init();

        // 聊天室聊天窗口的定制初始化。
        ChatRoomSessionHelper.init();

        // 通讯录列表定制初始化
        ContactHelper.init();

        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());

        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());

    }

    private static UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // The UI kit cache is the SDK cache directory with "/app" appended.
        String cacheDir = NimSDKOptionConfig.getAppCacheDir(CoreApplicationInit.getInstance().application) + "/app";
        options.appCacheDir = cacheDir;

        return options;
    }

    /**
     * 初始化音视频模块
     */
    private static void initAVChatKit() {
        // This logout override only shows a toast and does not sign the user out.
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                ToastUtil.toast("你的登录会话已失效，请重新登录");
            }
        };
        try {
            // The class name comes from a string resource, and the cast is unchecked. If the class
            // is not found, the icon line below is skipped too, because it is inside the same try.
            avChatOptions.entranceActivity = (Class<? extends Activity>) Class.forName(CoreApplicationInit.getApplication().getString(R.string.yunxin_notification_entrance));
            avChatOptions.notificationIconRes = R.mipmap.ic_launcher;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Init still runs when the class lookup failed, leaving those two options unset.
        AVChatKit.init(avChatOptions);

        // 初始化日志系统
        LogHelper.init();
        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            // User data comes from the UI kit's own provider, so both kits resolve accounts the
            // same way.
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });

        // 设置群组数据提供者
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            // Team display names are handled by TeamHelper in the same way.
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

}
