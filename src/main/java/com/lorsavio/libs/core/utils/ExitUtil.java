package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.ExitUtil}，静态方法继承而来
 */
public class ExitUtil extends com.lorsavio.hospitalpatient.corelib.utils.ExitUtil {
}
