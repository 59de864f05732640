package com.lorsavio.commonlib.event.login;

import com.lorsavio.hospitalpatient.corelib.base.CoreEvent;

/**
 * 说明：退出登录
 */

public class LogoutEvent extends CoreEvent {
}
