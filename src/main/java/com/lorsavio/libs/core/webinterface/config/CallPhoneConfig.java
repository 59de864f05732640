package com.lorsavio.libs.core.webinterface.config;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * js调用拨打电话的参数，如 {"phoneNo":"0571-88888888"}
 */
public class CallPhoneConfig extends CoreVo {

    /**电话号码*/
    public String phoneNo;
}
