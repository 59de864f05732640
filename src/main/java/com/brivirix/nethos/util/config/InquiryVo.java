/*
 * Carries order detail, order, revisit and goods category ids as public strings on top of CoreVo.
 */
package com.brivirix.nethos.util.config;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * @Description: 问诊需求单
 */
@SuppressWarnings("all")
public class InquiryVo extends CoreVo {
    public String orderDetailId;
    public String orderNo;
    public String revisitId;
    public String goodsCategory;
}
