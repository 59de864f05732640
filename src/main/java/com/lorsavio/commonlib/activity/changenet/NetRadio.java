/*
 * Pairs a radio button with the network address it selects.
 */
package com.lorsavio.commonlib.activity.changenet;

import android.widget.RadioButton;

import com.lorsavio.commonlib.models.changenet.NetAddressVo;

/**
 * 选择切换网络
 */

public class NetRadio {
    public RadioButton radioButton;
    public NetAddressVo addressVo;
}
