/*
 * Holds one payment method with its type, description and several flags. Hashing and equality use
 * only payType, so collections treat methods with the same type as one.
 */
package com.lorsavio.internethospital.subvisit.bean.pay;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

// 支付方式
public class PayWayVo extends CoreVo {

    //支付方式
    public String payType;

    //支付方式描述
    public String payTypeText;

    /**
     * This flag is the value that ifJbf returns.
     */
    public boolean flag;

    // 精忠付是否启用
    public boolean jbfIsuse;

    // 是否凭密付支付
    public boolean qmfPayFlag;

    public PayWayVo() {

    }

    public PayWayVo(String payType) {
        this.payType = payType;
    }

    @Override
    public int hashCode() {
        return payType != null ? payType.hashCode() : -1;
    }

    @Override
    public boolean equals(Object obj) {
        PayWayVo payTypeDto = obj instanceof PayWayVo ? (PayWayVo)obj : null;
        return payTypeDto != null && TextUtils.equals(payTypeDto.payType, this.payType);
    }

    // 是否使用精忠付支付
    public boolean ifJbf() {
        // The answer comes from flag, not from jbfIsuse.
        return this.flag;
    }

}
