/*
 * Response value object pairing an account id with its login token; both fields are plain strings,
 * each with a getter and setter.
 */
package com.lorsavio.internethospital.login;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * getIMToken 的返回：云信账号和登录 token
 */
public class InqLoginResponse extends CoreVo {
    private String accid;
    private String token;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
