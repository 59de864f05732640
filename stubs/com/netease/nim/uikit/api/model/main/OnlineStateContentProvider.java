/* Stand-in for the NetEase IM UIKit (online state text provider the app supplies): only the members this app calls. */
package com.netease.nim.uikit.api.model.main;

/**
 * 在线状态文案。本应用的会话界面不显示在线状态，UIKit 不向它取值
 */
public interface OnlineStateContentProvider {
}
