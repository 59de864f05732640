/*
 * Carries one order detail id as a public string on top of CoreVo.
 */
package com.brivirix.nethos.util.config;

import com.lorsavio.libs.core.core.CoreVo;

@SuppressWarnings("all")
public class OrderDetailVo extends CoreVo {
    public String orderDetailId;
}
