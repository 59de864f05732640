package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.DateUtil}，静态方法继承而来
 */
public class DateUtil extends com.lorsavio.hospitalpatient.corelib.utils.DateUtil {
}
