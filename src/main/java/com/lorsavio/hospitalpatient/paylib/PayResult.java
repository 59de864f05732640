/*
 * Holds one payment outcome as three plain strings, a status code, a message and the channel's own
 * description, which a caller fills through setters and passes to a PayResultListener callback.
 */
package com.lorsavio.hospitalpatient.paylib;

/**
 * 支付结果
 * code: 00 成功, 01 取消, 02 失败, 03 未授权, 04 未安装微信, 05 参数错误, 06 结果未知
 */
public class PayResult {
    private String code;
    private String msg;
    /**
     * 渠道返回的原始说明（如微信的 errStr），可能为空
     */
    private String extra;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
