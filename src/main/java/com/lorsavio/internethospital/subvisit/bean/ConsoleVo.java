/*
 * Carries an order number together with an order detail id.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class ConsoleVo extends CoreVo {
    public String orderNo;
    public String orderDetailId;
}
