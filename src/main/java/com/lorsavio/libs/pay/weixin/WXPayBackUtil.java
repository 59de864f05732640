/*
 * Relays WeChat pay responses through EventUtil.post when the static enable flag is set.
 */
package com.lorsavio.libs.pay.weixin;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.lorsavio.libs.pay.event.EventUtil;

/**
 * 微信支付返回结果处理：开启时将支付结果通过事件转发出去
 */

public class WXPayBackUtil {

    /**
     * Off by default; responses are dropped until set true.
     */
    public static boolean wxPayBackEnable = false;


    public static void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && wxPayBackEnable){
            EventUtil.post(resp);
        }
    }
}
