/*
 * Response wrapper whose OrderNoSubVo body holds the order number and detail id; the body stays
 * null until set.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;

public class OrderNoVo extends CoreResponse {

    private OrderNoSubVo body;

    public OrderNoSubVo getBody() {
        return body;
    }

    public void setBody(OrderNoSubVo body) {
        this.body = body;
    }
}
