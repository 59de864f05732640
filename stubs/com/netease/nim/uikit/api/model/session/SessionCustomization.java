/* Stand-in for the NetEase IM UIKit (session screen customisation): only the members this app calls. */
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

/**
 * 会话界面的定制项。本应用的单聊会话不定制（输入面板的按钮由订单决定），作为 MessageFragment 的参数传递
 */
public class SessionCustomization implements Serializable {
}
