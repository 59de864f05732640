/*
 * Single-method callback receiving the data index of the item a wheel settled on.
 */
package com.lorsavio.libs.businessmedicalremind.ui.view;

/**
 * 滚轮停在某一项时回调，index 为该项在数据中的位置
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
