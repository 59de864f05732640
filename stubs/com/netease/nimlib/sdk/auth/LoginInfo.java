/* Stand-in for the NetEase IM SDK (login account and token): only the members this app calls. */
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * 云信登录信息：帐号（accid）与 token，由应用服务器下发
 */
public class LoginInfo implements Serializable {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
