/*
 * Decoction charge figures; PreOrderVo reads the total and dose count and formats the unit price.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class CookVo extends CoreVo {
    public double price;//代煎费单价
    public double totalDecotingAmount;//代煎费总价
    public int piecesChineseMedicineAgentNumb;//代煎费付数
}
