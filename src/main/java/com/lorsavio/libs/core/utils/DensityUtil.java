package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.DensityUtil}，静态方法继承而来
 */
public class DensityUtil extends com.lorsavio.hospitalpatient.corelib.utils.DensityUtil {
}
