/*
 * Response carrying an order number and its order detail id; serves as OrderNoVo's body.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;

public class OrderNoSubVo extends CoreResponse {
    public String orderDetailId;
    public String orderNo;
}
