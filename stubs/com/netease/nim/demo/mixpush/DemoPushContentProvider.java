/* Stand-in for the NetEase IM demo (push content): only the members this app calls. */
package com.netease.nim.demo.mixpush;

import com.netease.nim.uikit.api.model.session.CustomPushContentProvider;

/**
 * 推送文案（用默认文案）
 */
public class DemoPushContentProvider implements CustomPushContentProvider {
}
