/*
 * Medicine order as shown to the patient: amounts, drug lines, payment, delivery and review
 * status, plus text builders for the detail screen. The give* builders format fields into labelled
 * lines joined by newlines, writing empty text for missing values. givePayRemainTime compares
 * createDt with serverTime to count down a 15-minute payment window. ifTakeSelf feeds
 * giveTakeWayInfo, which adds the pickup date only for self-pickup orders.
 */
package com.lorsavio.internethospital.subvisit.bean;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;

import java.util.ArrayList;

public class MedicalOrderVo extends CoreVo {

    public Long createDt;//创建时间
    public double orderAmount;//中草药不包括快递、中草药咨询费、代煎费。总费用
    public double shippingAmount;//快递费
    public ArrayList<MedicineVo2> drugList;
    public String orderNo;
    public String orderNoThird;
    public String orderNoThirdBalance;//中成药立即购买成功后的订单号
    public String orderStatus;
    public String orderStatusText;
    public String payChannel;
    public String payChannelText;
    public Long serverTime;
    public String userName;
    public double totalAmount;
    public Long payAt;//中草药、西药支付完成后的成功时间（线上支付，不包括快递、代煎费）
    public Long endDt;
    public String tenantId;
    public String receiverAddr;
    public String receiverName;
    public String receiverPhone;
    public String postWay;//配送方式 1：上门自取 2：线下支付取药 3：平台快递	string$C
    public String postWayText;
    public String commentStatus;//评价状态 1已评 0未评	string$
    public String commentStatusText;
    public double payAmount;
    public String recipeUnionId;
    public String customerServiceName;
    public String customerServiceTel;

    public String orderBarCode;//订单条码内容	string$
    public Long takeMedicalTime;//取药日期	string$C
    public String productCode;
    public String leafProductCode;

    public String cancelReason;//失败原因	string$
    public String orgFullName;//机构名称	string$
    public String orgAddress;//机构详细地址	string$
    public String orgPhoneNo;//联系电话

    /**
     * Sums quantity over drugList, so the result is total units across lines, not the number of
     * lines; a null list gives 0. Example: lines with quantities 2 and 3 give 5.
     */
    public int giveCount() {
        int count = 0;
        if (drugList != null) {
            for (MedicineVo2 vo : drugList) {
                count += vo.quantity;
            }
        }
        return count;
    }

    /**
     * An order counts as paid when any pay channel is set, whatever payAt holds.
     */
    public boolean ifPay() {
        return !TextUtils.isEmpty(payChannel);
    }

    public boolean ifTakeSelf() {
        // 配送方式 1：上门自取 2：线下支付取药 3：平台快递
        return TextUtils.equals("1", postWay);//中草药	1：上门自取 2：线下支付取药 3：平台快递
    }

    /**
     * Per its inline note, "4" means logistics in the western-medicine table, while ifTakeSelf
     * reads "1" against the herbal table, so one postWay code can mean different things by drug
     * kind.
     */
    public boolean ifLogistic() {
        return TextUtils.equals("4", postWay);//西药	1：平台配送 2：医院配送 3：三方快递 4：物流
    }

    public boolean ifInvoice() {
        return false;
    }

    //评价状态 1已评 0未评	string$
    public boolean ifEval() {
        // True only for "0" (not yet reviewed), so a review can be offered; ifEvaled covers "1",
        // and any other value, null included, makes both false.
        return "0".equals(commentStatus);
    }

    public boolean ifEvaled() {
        return "1".equals(commentStatus);
    }


    /*是否在支付超时时间内*/
    public long givePayRemainTime() {
        // Returns 0 when either timestamp is missing, the same as an expired window, so callers
        // cannot tell the two apart.
        if (createDt != null && serverTime != null) {
            // The deadline is 900000 ms after createDt. Example: createDt 1000000 and serverTime
            // 1600000 give end 1900000 and remain 300000 ms; a serverTime at or past the deadline
            // gives 0.
            long end = 1000 * 60 * 15 + createDt;//最大支付时限
            long remain = end - serverTime;
            if (remain > 0) {
                return remain;
            }
        }
        return 0;
    }

    public String giveOrderInfo() {
        StringBuilder builder = new StringBuilder();

        String timeFormat = "yyyy-MM-dd HH:mm";
        builder.append("订单编号：" + StringUtil.notNull(orderNo));
        // A missing creation time leaves the label with empty text; the close-time line is added
        // only when endDt exists.
        builder.append("\n下单时间：" + (createDt == null ? "" : DateUtil.getDateTime(timeFormat, createDt)));
        if (endDt != null) {
            builder.append("\n关闭时间：" + DateUtil.getDateTime(timeFormat, endDt));
        }
        return builder.toString();
    }

    public String givePayInfo() {
        StringBuilder builder = new StringBuilder();

        String timeFormat = "yyyy-MM-dd HH:mm";
        builder.append("支付方式：" + StringUtil.notNull(payChannelText));
        builder.append("\n支付时间：" + (payAt == null ? "" : DateUtil.getDateTime(timeFormat, payAt)));

        return builder.toString();
    }

    public String giveTakeWayInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("配送方式：" + StringUtil.notNull(postWayText));
        // The pickup date is added only for self-pickup orders (postWay "1") that carry a
        // takeMedicalTime, and it is formatted without a time of day.
        if (ifTakeSelf() && takeMedicalTime != null) {
            builder.append("\n取药日期：" + DateUtil.getDateTime("yyyy-MM-dd", takeMedicalTime));
        }
        return builder.toString();
    }

    public String giveInvoiceInfo() {
        StringBuilder builder = new StringBuilder();

        return builder.toString();
    }
}
