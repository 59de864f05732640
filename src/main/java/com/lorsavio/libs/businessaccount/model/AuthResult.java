/*
 * Turns the map returned by an Alipay auth call into status, result code and auth code:
 * resultStatus is read directly, and the result string is split on '&' into key=value pieces, of
 * which only result_code and auth_code are kept.
 */
package com.lorsavio.libs.businessaccount.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果（AuthTask.authV2 返回的 Map）。
 * resultStatus: 9000 为授权完成；result 形如 "success=true&result_code=200&auth_code=xxx&user_id=xxx"，
 * 其中 result_code 200 为授权成功，auth_code 为换取用户信息的授权码。
 * removeBrackets 为 true 时去掉各取值两端的引号（result 中的值可能带引号）。
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null; an empty result string still keeps
        // resultStatus.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String value : result.split("&")) {
            int eq = value.indexOf('=');
            // Skips pieces with no '=' or an empty key; only the first '=' splits, so a value may
            // itself contain '='.
            if (eq <= 0) {
                continue;
            }
            String key = value.substring(0, eq);
            String content = value.substring(eq + 1);
            if (removeBrackets) {
                content = removeBrackets(content);
            }
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            if ("result_code".equals(key)) {
                resultCode = content;
            } else if ("auth_code".equals(key)) {
                authCode = content;
            }
        }
    }

    /**
     * Strips at most one quote from each end, e.g. a quoted abc becomes abc, and a lone quote
     * becomes an empty string.
     */
    private String removeBrackets(String str) {
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
