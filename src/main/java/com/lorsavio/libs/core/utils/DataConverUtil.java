package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.DataConverUtil}，静态方法继承而来
 */
public class DataConverUtil extends com.lorsavio.hospitalpatient.corelib.utils.DataConverUtil {
}
