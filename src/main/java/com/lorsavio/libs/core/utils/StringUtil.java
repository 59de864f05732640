package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.StringUtil}，静态方法继承而来
 */
public class StringUtil extends com.lorsavio.hospitalpatient.corelib.utils.StringUtil {
}
