/*
 * Base activity that builds an RxPermissions helper in onCreate, paints the status bar dark-mode
 * with the library's title bar colour, and closes itself on a LogoutEvent. Subclasses override
 * logout to add their own teardown.
 */
package com.lorsavio.libs.wisecommonlib.base.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.lorsavio.libs.core.core.activity.CoreActivity;
import com.lorsavio.libs.core.thirdpart.rxpermissions2.RxPermissions;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends CoreActivity {
    public RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so it exists before any subclass code that follows its own
        // super call.
        rxPermissions = new RxPermissions(this);
    }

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
     * MAIN thread delivery lets logout call finish and touch views whatever thread posted the
     * event.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent logoutEvent) {
        logout();
    }

    boolean firstPoint = false;
    boolean secondPoint = false;
    boolean thirdPoint = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
