package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.NumUtil}，静态方法继承而来
 */
public class NumUtil extends com.lorsavio.hospitalpatient.corelib.utils.NumUtil {
}
