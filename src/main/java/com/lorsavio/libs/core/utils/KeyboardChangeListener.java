package com.lorsavio.libs.core.utils;

/**
 * 软键盘变化监听。登录页只声明了该类型的字段，键盘显隐实际由 {@link KeyboardStatusDetector} 检测。
 */
public class KeyboardChangeListener {
}
