package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.FileUtil}，静态方法继承而来
 */
public class FileUtil extends com.lorsavio.hospitalpatient.corelib.utils.FileUtil {
}
