package com.lorsavio.libs.core.log;

/**
 * 日志工具，与核心库 corelib 的 LogUtil 相同（静态方法继承自它）。
 */
public class LogUtil extends com.lorsavio.hospitalpatient.corelib.log.LogUtil {
}
