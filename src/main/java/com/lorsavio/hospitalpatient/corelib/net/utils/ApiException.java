/*
 * Checked exception that carries a string error code and a message next to the original cause. The
 * message is also passed to Exception as its detail message.
 */
package com.lorsavio.hospitalpatient.corelib.net.utils;

/**
 * 请求失败的错误码和提示，由 NetworkErrorUtil 从异常转换而来。
 */
public class ApiException extends Exception {

    private final String code;
    private final String msg;

    public ApiException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
