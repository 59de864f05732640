/*
 * Parses a scanned QR string into a value object: getInstance keeps only the text after "qrcode/",
 * and ifDoc and ifPatient classify the code by type.
 */
package com.lorsavio.libs.wisecommonlib.model.qrcode;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * @Desc: 二维码实体
 */
public class QrCodeVo extends CoreVo {

    public String qrCode;
    public String page; //跳转页面 301-机构内医生二维码，2-患者二维码，3-医生二维码
    public String type;
    public String mpiId;
    public String productCode;
    public Long inviteeNum;
    public String sCode;
    public String docId;
    public String uId;

    public static QrCodeVo getInstance(String qrCode) {
        QrCodeVo tempQRCodeVo = null;
        // Uses the first "qrcode/" and skips its 7 characters, so "x/qrcode/abc" gives qrCode
        // "abc"; null input, a missing marker or nothing after the marker gives null.
        if (qrCode != null && qrCode.contains("qrcode/")) {
            qrCode = qrCode.substring(qrCode.indexOf("qrcode/") + 7, qrCode.length());
            if (TextUtils.isEmpty(qrCode)) return null;
            tempQRCodeVo = new QrCodeVo();
            tempQRCodeVo.qrCode = qrCode;

        }
        return tempQRCodeVo;
    }

    public boolean ifDoc() {
        return TextUtils.equals("3", type);
    }


    public boolean ifPatient() {
        return TextUtils.equals("2", type);
    }
}
