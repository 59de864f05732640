/*
 * Immutable result wrapper for one request: each factory fixes the status and fills only its own
 * fields, so prepare carries nothing, success only data, and error only code and message. The
 * status constants are private, so readers compare getStatus with 1, 2 or 3.
 */
package com.lorsavio.libs.core.data;

/**
 * LiveData 里传递的请求状态和结果。
 * status：1 成功（data 为结果），2 失败（code、message 为错误码和提示），3 请求中。
 */
public class DataRes<T> {

    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_PREPARE = 3;

    private final int status;
    private final T data;
    private final String code;
    private final String message;

    /**
     * Private so that every instance comes from one of the three factories and its status matches
     * its fields.
     */
    private DataRes(int status, T data, String code, String message) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> DataRes<T> prepare() {
        return new DataRes<>(STATUS_PREPARE, null, null, null);
    }

    public static <T> DataRes<T> success(T data) {
        return new DataRes<>(STATUS_SUCCESS, data, null, null);
    }

    public static <T> DataRes<T> error(String code, String message) {
        return new DataRes<>(STATUS_ERROR, null, code, message);
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
