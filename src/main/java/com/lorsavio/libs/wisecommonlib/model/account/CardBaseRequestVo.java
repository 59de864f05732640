/*
 * Carries a document type, a document number and a nationality as plain public strings.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import com.lorsavio.libs.core.core.CoreVo;

public class CardBaseRequestVo extends CoreVo {
    public String docuType;  // 证件类型
    public String docuId;    // 证件号
    public String nationality;  // 国籍
}
