/* Stand-in for the NetEase AVChatKit (user info provider the app supplies): only the members this app calls. */
package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 通话界面取用户资料
 */
public interface IUserInfoProvider {

    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
