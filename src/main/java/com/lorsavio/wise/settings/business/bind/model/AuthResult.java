/*
 * Adds no behaviour: it passes the raw result map and the bracket-removal flag to the account
 * library's AuthResult.
 */
package com.lorsavio.wise.settings.business.bind.model;

import java.util.Map;

/**
 * 支付宝授权结果（AuthTask.authV2 返回的 Map），解析同账号模块的 AuthResult。
 */
public class AuthResult extends com.lorsavio.libs.businessaccount.model.AuthResult {

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult, removeBrackets);
    }
}
