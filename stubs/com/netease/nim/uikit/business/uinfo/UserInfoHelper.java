/* Stand-in for the NetEase IM UIKit (user names for display): only the members this app calls. */
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class UserInfoHelper {

    /**
     * 用户资料的名称，没有时为帐号
     */
    public static String getUserDisplayName(String account) {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }
        return account;
    }

    /**
     * 会话界面标题：对方的显示名
     */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        return getUserDisplayName(account);
    }
}
