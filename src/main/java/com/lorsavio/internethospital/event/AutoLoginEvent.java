/*
 * Immutable event whose single flag, fixed at construction, tells listeners whether auto-login is
 * starting or has finished.
 */
package com.lorsavio.internethospital.event;

import com.lorsavio.hospitalpatient.corelib.base.CoreEvent;

/**
 * 自动登录开始（start 为 true）与结束（false），页面据此显示或关闭加载框
 */
public class AutoLoginEvent extends CoreEvent {

    private boolean start;

    public AutoLoginEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
