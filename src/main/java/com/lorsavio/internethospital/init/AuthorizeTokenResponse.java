/*
 * Response value object holding the application authorization token returned by the server,
 * exposed through one getter and setter.
 */
package com.lorsavio.internethospital.init;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * open/getAppToken 的返回：应用授权 token
 */
public class AuthorizeTokenResponse extends CoreVo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
