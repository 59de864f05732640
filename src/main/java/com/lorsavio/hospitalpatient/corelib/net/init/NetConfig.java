package com.lorsavio.hospitalpatient.corelib.net.init;

/**
 * 网络日志配置（仅调试模式下生效）。
 */
public class NetConfig {

    /**
     * 日志方式：1 用 okhttp 的 HttpLoggingInterceptor 在网络层打印；
     * 其它值用 NetLogInterceptor 在应用层打印，为 2 时观察者还会打印请求错误。
     */
    public static int curLogType = 2;
}
