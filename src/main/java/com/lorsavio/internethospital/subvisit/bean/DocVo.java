/*
 * Describes a doctor offered for online consultation, with schedule, department, organisation and
 * rating fields plus an optional nested online item. The goods fields (goodsId, goodsName, price)
 * and the package id are filled from that nested item by combineOnlineData. Callers must invoke it
 * after the nested item is populated and before reading them.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.internethospital.model.DoctorSchedule;

public class DocVo extends CoreVo {
    public String id;//排班ID
    public int consultNum;
    public String deptId;
    public String deptName;
    public String doctorId;
    public String doctorLevel;
    public String doctorLevelText;
    public String doctorName;
    public String avatarFileId;
    public String doctorOnlineExtraId;//套餐ID
    public String itemCodes;
    public String orgFullName;
    public String orgId;
    public String speciality;//专长
    public String standardDeptId;
    public DocOnlineVo doctorOnlineItem;
    public double avgScore;

    public String goodsName;
    public String goodsId;
    public String price;
    public DoctorSchedule doctorSchedule;

    /**
     * Does nothing when doctorOnlineItem is null, leaving the four target fields as they were;
     * otherwise it overwrites all four, including any doctorOnlineExtraId already set.
     */
    public void combineOnlineData() {
        if (doctorOnlineItem != null) {
            goodsId = doctorOnlineItem.id;
            goodsName = doctorOnlineItem.itemCodeText;
            doctorOnlineExtraId = doctorOnlineItem.doctorOnlineExtraId;
            price = doctorOnlineItem.price;
        }
    }
}
