/*
 * Pre-settlement result for a medicine order: total fee, precalculation id, drug lines and
 * optional decoction charges. The helpers sum line quantities and read the CookVo, returning 0 or
 * empty text when it is absent.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class PreOrderVo extends CoreVo {

    public double totalFee;
    public String precalId;
    public ArrayList<MedicineVo2> details;
    public CookVo decoctingBean; //代煎费信息


    public int giveCount() {
        int num = 0;
        if (details != null) {
            for (MedicineVo2 vo : details) {
                num += vo.quantity;
            }
        }
        return num;
    }

    public double giveCookFee() {
        return decoctingBean != null ? decoctingBean.totalDecotingAmount : 0;
    }

    public int giveCookCount() {
        return decoctingBean != null ? decoctingBean.piecesChineseMedicineAgentNumb : 0;
    }

    /**
     * Decoction applies only when a CookVo exists and its dose count is positive.
     */
    public boolean ifCook() {
        return decoctingBean != null && decoctingBean.piecesChineseMedicineAgentNumb > 0;
    }

    public String giveCookInfo() {
        StringBuilder str = new StringBuilder();
        if (decoctingBean != null) {
            // Example: price 2.5 and 3 doses give "中药是否代煎（2.5元/帖*3帖）"; price is a double, so 2
            // prints as 2.0.
            str.append("中药是否代煎（");
            str.append(decoctingBean.price);
            str.append("元/帖*");
            str.append(decoctingBean.piecesChineseMedicineAgentNumb);
            str.append("帖）");

        }
        return str.toString();
    }
}
