/* Stand-in for the NetEase IM UIKit (push content provider the app supplies): only the members this app calls. */
package com.netease.nim.uikit.api.model.session;

/**
 * 发出消息的推送文案定制。本应用用默认推送文案，UIKit 不向它取值
 */
public interface CustomPushContentProvider {
}
