/*
 * Immutable holder of registration input, namely phone number, password, SMS code and invitation
 * code, set once in the constructor and only read afterwards.
 */
package com.lorsavio.libs.businessaccount.vm.bean;

/**
 * 注册请求参数：手机号（用户名）、密码（明文，提交时再做 MD5）、短信验证码、邀请码。
 */
public class RegisterVo {
    private final String userName;
    /**
     * Stored as given; this class applies no hashing.
     */
    private final String pwd;
    private final String checkCode;
    private final String invitation;

    public RegisterVo(String userName, String pwd, String checkCode, String invitation) {
        this.userName = userName;
        this.pwd = pwd;
        this.checkCode = checkCode;
        this.invitation = invitation;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getInvitation() {
        return invitation;
    }
}
