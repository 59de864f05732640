package com.lorsavio.commonlib.event.login;

import com.lorsavio.hospitalpatient.corelib.base.CoreEvent;

/**
 * 刷新h5页面
 * refresh
 */

public class WebViewRefreshEvent extends CoreEvent {
}
