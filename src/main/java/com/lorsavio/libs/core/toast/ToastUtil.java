package com.lorsavio.libs.core.toast;

/**
 * core库的吐司工具，与corelib的同名工具一致：toast(String) / toast(int) 由父类继承。
 * 依赖 CoreApplicationInit 已初始化（Application.onCreate 中完成）。
 */
public class ToastUtil extends com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil {
}
