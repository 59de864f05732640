/*
 * Event object that carries one token string, with only a plain getter and setter added to
 * CoreEvent.
 */
package com.lorsavio.commonlib.event.login;

import com.lorsavio.hospitalpatient.corelib.base.CoreEvent;

/**
 * 说明：登录成功（互联网医院 token 已存入 AccountSharpref）
 */

public class LoginEvent extends CoreEvent {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
