/*
 * Generic form of the dialog callback, with sure carrying a value of type T.
 */
package com.lorsavio.libs.businessmedicalremind.ui.view;

/**
 * 选择对话框的回调：确定时带回选中的值（类型由对话框决定，如时间对话框为 "HH:mm"）
 */
public interface SureOrCancel2<T> {

    void sure(T data);

    void cancel();
}
