/*
 * Overrides record so each log line that LogInterceptor builds goes to logcat under the tag
 * NetLog, with the level fixed at BODY.
 */
package com.lorsavio.hospitalpatient.corelib.net.interceptor;

import com.lorsavio.hospitalpatient.corelib.log.LogUtil;

/**
 * 调试用网络日志拦截器：与 LogInterceptor 记录的内容相同，但打印到 logcat 而不记到 OUT_LOG。
 */
public class NetLogInterceptor extends LogInterceptor {

    public NetLogInterceptor() {
        setLevel(Level.BODY);
    }

    @Override
    protected void record(String log) {
        LogUtil.d("NetLog", log);
    }
}
