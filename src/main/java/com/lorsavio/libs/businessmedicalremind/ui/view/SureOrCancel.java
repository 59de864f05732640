/*
 * Two-way dialog callback: sure carries the chosen string, cancel carries nothing.
 */
package com.lorsavio.libs.businessmedicalremind.ui.view;

/**
 * 选择对话框的回调：确定时带回选中的文字，取消时不带数据
 */
public interface SureOrCancel {

    void sure(String data);

    void cancel();
}
