package com.lorsavio.libs.core.utils.callphone;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.utils.callphone.CallPhoneUtil}，静态方法继承而来
 */
public class CallPhoneUtil extends com.lorsavio.hospitalpatient.corelib.utils.callphone.CallPhoneUtil {
}
