/*
 * Plain Gson-mapped certificate data with public fields; getCardShowStr in UserInfoVo joins
 * certificateTypeText and certificateNo for display, and getIdcardStr matches certificateType
 * against "01".
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 证件信息：证件类型（01 身份证，见 CardTypeDic）、证件号、国籍（01 中国，见 NationalDic）
 */
public class CertificateVo extends CoreVo {
    public String certificateType;
    public String certificateTypeText;
    public String certificateNo;
    public String source;       //国籍
    public String sourceText;
}
