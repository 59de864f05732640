/*
 * Static checks for password and phone input, plus phone masking; each method treats null as
 * invalid or as an empty string instead of throwing.
 */
package com.lorsavio.libs.wisecommonlib.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 账号相关的输入校验与显示
 */
public class CommonUtil {

    /** 密码：6-20 位，必须同时包含字母和数字 */
    private static final Pattern PWD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}$");

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * matches() needs the whole string to fit the pattern, e.g. "abc123" passes while "abcdef" (no
     * digit) and "abc12" (too short) fail.
     */
    public static boolean validatePwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 隐藏中间四位的手机号，如 138****0001；不是 11 位时原样返回（null 为空串）
     */
    public static String getPhoneStr(String phone) {
        // TextUtils.isEmpty is true for null, so null reaches the inner check and becomes "".
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        // Example: "12345678901" gives "123" + "****" + "8901".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
