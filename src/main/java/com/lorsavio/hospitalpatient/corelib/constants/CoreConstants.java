package com.lorsavio.hospitalpatient.corelib.constants;

/**
 * 核心常量。地址类字段由网络环境设置在启动时写入（见 commonlib 的 NetEnvironmentUtil），代码里不写死主机。
 */
public class CoreConstants {

    /** 调试模式，启动时从 CoreSharpref 读取 */
    public static boolean isDebug;

    /** 接口服务器地址，以 "/" 结尾 */
    public static String HttpApiUrl;

    /** 平台（cas）接口地址，以 "/" 结尾 */
    public static String HttpApiUrl_C;

    /** 图片地址前缀 */
    public static String HttpImgUrl;

    /** 内部版本号 */
    public static String INTERNALVERSION;

    /** 鉴权失败（token 失效）广播，由 HeaderInterceptor 发给 TokenErrorReceiver */
    public static final String AUTH_FAILED_ACTION = "com.lorsavio.hospitalpatient.corelib.action.AUTH_FAILED";
}
