/*
 * List-screen counterpart of the base activity: status bar set to dark mode in the library's title
 * bar colour, and the screen finished when a LogoutEvent is received.
 */
package com.lorsavio.libs.wisecommonlib.base.activity;

import com.lorsavio.libs.core.core.activity.CoreListActivity;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseListActivity extends CoreListActivity {

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.wise_common_statustitlebar), 0);
    }

    /**
     * 退出登录后的销毁操作
     */
    protected void logout() {
        finish();
    }

    /**
     * Delivered on the main thread, so overrides of logout may touch views.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent logoutEvent) {
        logout();
    }
}
