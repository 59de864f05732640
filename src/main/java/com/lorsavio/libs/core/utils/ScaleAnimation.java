package com.lorsavio.libs.core.utils;

/**
 * 缩放动画。登录页只声明了该类型的字段，缩放本身直接用 View.animate() 完成。
 */
public class ScaleAnimation {
}
