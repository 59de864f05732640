/*
 * Maps a message's type code to the screen that shows it: gotoActivity switches on the string type
 * and passes one of three ids (orderDetailId, revisitId or orderNo) to the matching start method.
 */
package com.lorsavio.internethospital.model;

import android.content.Context;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.lorsavio.internethospital.business.video.VideoMessageActivity;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderDetailActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitWaitPayActivity;

public class MessageRouterVo extends CoreVo {
    public String type;//1视频，2、4订单详情，3图文，5处方单，6复诊待支付，7医嘱

    //订单明细id
    public String orderDetailId;
    //处方单id
    public String revisitId;
    public String doctorName;
    public String orderNo;

    /**
     * A null type returns at once, and a code outside 1 to 7 matches no case, so nothing is
     * opened.
     */
    public void gotoActivity(Context context){
        if (type == null){
            return;
        }
        switch (type) {
            // Codes 1 to 4 use orderDetailId, codes 5 and 6 use revisitId, and code 7 uses
            // orderNo, so the caller must fill the id that matches the type.
            case "1":
                VideoMessageActivity.start(context, orderDetailId);
                break;
            case "4":
            case "2":
                ArouterGroup.webNoPayOrderDetailStart(orderDetailId);
                break;
            case "3":
                PictureMessageActivity.start(context, orderDetailId);
                break;
            case "5":
                DosageActivity.start(context, revisitId);
                break;
            case "6":
                SubVisitWaitPayActivity.actStart(context, revisitId);
                break;
            case "7":
                MedicalOrderDetailActivity.actStart(context, orderNo);
                break;
        }
    }

}
