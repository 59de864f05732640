/*
 * Recipe cost calculation result: insurance plan amounts plus the priced goods lines.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class RecipeMedCalVo extends CoreVo {

    public MedicinePlanInfoVo planInfo;
    public ArrayList<MedicineVo3> goodsInfoList;
}
