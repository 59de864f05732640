package com.lorsavio.libs.core.thirdpart.statusbarutil;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.thirdpart.statusbarutil.StatusBarUtil}，静态方法继承而来
 */
public class StatusBarUtil extends com.lorsavio.hospitalpatient.corelib.thirdpart.statusbarutil.StatusBarUtil {
}
