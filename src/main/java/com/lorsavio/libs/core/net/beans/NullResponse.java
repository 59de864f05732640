package com.lorsavio.libs.core.net.beans;

/**
 * 不关心返回数据的请求使用的返回对象，与 corelib 的 NullResponse 相同。
 */
public class NullResponse extends com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse {
}
