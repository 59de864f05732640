/* Stand-in for the NetEase IM UIKit (user info provider): only the members this app calls. */
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 用户资料提供者
 */
public interface IUserInfoProvider {

    UserInfo getUserInfo(String account);
}
