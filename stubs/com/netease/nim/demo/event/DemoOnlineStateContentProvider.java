/* Stand-in for the NetEase IM demo (online state text): only the members this app calls. */
package com.netease.nim.demo.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * 在线状态文案（会话界面不显示在线状态）
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {
}
