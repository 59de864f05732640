/*
 * Priced drug goods line with sale price, quantity and subtotal; RecipeMedCalVo holds a list of
 * these.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class MedicineVo3 extends CoreVo {
    public String drugId;
    public String drugCode;
    public String drugName;
    public String drugGName;
    public String model;
    public String producerName;
    public String authorizeNo;
    public double salePrice;
    public double qty;
    public double subtotal;
}
