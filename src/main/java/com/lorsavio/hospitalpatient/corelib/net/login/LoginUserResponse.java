package com.lorsavio.hospitalpatient.corelib.net.login;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * 登录返回的用户数据（LoginResponse 的 details），目前没有读取的字段。
 */
public class LoginUserResponse extends CoreVo {
}
