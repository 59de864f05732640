package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class EvalSubmitVo extends CoreVo {
    /*{
        "content": "string",
            "doctorId": "string",
            "doctorName": "string",
            "orderDetailId": "string",
            "orderNo": "string",
            "score": 0,
            "tagCodes": "string"
    }

    content	评论（有则传递）	string$
    doctorId	医生Id	string$
    doctorName	医生名称	string$
    orderDetailId	我的服务Id	string$
    orderNo	服务单号	string$
    score	评分	number   //重要
    tagCodes	标签Id，多个逗号分隔（有则传递）	string$

    加项：
    "itemCode": "04",
    "doctorOnlineExtraId": "3",
    "orgId": "55"
    */

    public String orderNo;
    public String doctorId;
    public String doctorName;
    public String orderDetailId;
    public String itemCode;
    public String doctorOnlineExtraId;
    public String orgId;

    public float score;
    public String tagCodes;
    public String content;

    /**
     * A null order leaves every field null and score at 0.
     */
    public EvalSubmitVo(VisitOrderVo orderVo) {
        if (orderVo != null) {
            this.doctorId = orderVo.revisitDoctorId;
            this.orderNo = orderVo.orderNo;
            this.doctorName = orderVo.doctorName;
            this.orderDetailId = orderVo.revisitId;
            this.itemCode = "04";//仅写死文字回访
            this.doctorOnlineExtraId = orderVo.doctorOnlineExtraId;
            this.orgId = orderVo.orgId;
        }
    }

    /**
     * Only orderNo, itemCode and orgId are set here; the doctor and detail fields stay null.
     */
    public EvalSubmitVo(MedicalOrderVo orderVo) {
        if (orderVo != null) {
            this.orderNo = orderVo.orderNo;
            this.itemCode = "05";//仅写死药品订单

            // orgId comes from the first drug alone; a null or empty list leaves it null.
            if (orderVo.drugList != null && !orderVo.drugList.isEmpty()) {
                this.orgId = orderVo.drugList.get(0).orgId;
            }
        }
    }

    public EvalSubmitVo() {
    }

}
