package com.lorsavio.libs.core.net.base;

/**
 * 服务器统一报文，与 corelib 的 CoreResponse 相同：{"code":"200","message":"...","details":...}
 */
public class CoreResponse<T> extends com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse<T> {
}
