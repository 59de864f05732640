package com.lorsavio.libs.core.utils;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.EffectUtil}，静态方法继承而来
 */
public class EffectUtil extends com.lorsavio.hospitalpatient.corelib.utils.EffectUtil {
}
