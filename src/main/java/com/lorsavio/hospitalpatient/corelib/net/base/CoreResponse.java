/*
 * Holds the code, message and details of one reply; isSuccess compares code with SUCCESS_CODE,
 * isEmpty checks details, and both observers call isSuccess to choose their success or error path.
 */
package com.lorsavio.hospitalpatient.corelib.net.base;

import java.io.Serializable;

/**
 * 服务器返回的统一报文：{"code":"200","message":"...","details":...}。
 * code 为 "200" 时成功，details 为业务数据；其它 code 为业务错误，message 为错误说明。
 * 字段名即 json 字段名（fastjson 按 get/set，Gson 按字段）。
 */
public class CoreResponse<T> implements Serializable {

    /** 成功的返回码 */
    public static final String SUCCESS_CODE = "200";

    private String code;

    private String message;

    private T details;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getDetails() {
        return details;
    }

    public void setDetails(T details) {
        this.details = details;
    }

    /**
     * 请求是否成功，子类可改写（例如把别的返回码也当作成功）
     */
    public boolean isSuccess() {
        // Calling equals on the constant makes a null code count as failure instead of throwing.
        return SUCCESS_CODE.equals(code);
    }

    /**
     * 没有业务数据
     */
    public boolean isEmpty() {
        return details == null;
    }
}
