/*
 * Forwards WeChat SDK responses of the pay command through EventUtil.post, but only while the
 * static wxPayBackEnable flag is on; other responses are dropped.
 */
package com.lorsavio.hospitalpatient.paylib.weixin;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.lorsavio.hospitalpatient.paylib.event.EventUtil;

/**
 * 微信支付回调转发，仅在支付进行中时通过事件分发
 */

public class WXPayBackUtil {
    public static boolean wxPayBackEnable=false;


    public static void onResp(BaseResp baseResp){
        if(baseResp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            if(wxPayBackEnable){
                EventUtil.post(baseResp);
            }
        }
    }

}
