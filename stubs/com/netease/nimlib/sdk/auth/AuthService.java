/* Stand-in for the NetEase IM SDK (login service): only the members this app calls. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * 登录服务，NIMClient.getService(AuthService.class) 取得
 */
public interface AuthService {

    /**
     * 登录，帐号或 token 为空时回调 onFailed(302)
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
