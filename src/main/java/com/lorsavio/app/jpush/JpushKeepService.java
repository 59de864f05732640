/*
 * Extends the JPush JCommonService without overriding anything, so it inherits all its behaviour.
 */
package com.lorsavio.app.jpush;

import cn.jpush.android.service.JCommonService;

public class JpushKeepService extends JCommonService {
}
