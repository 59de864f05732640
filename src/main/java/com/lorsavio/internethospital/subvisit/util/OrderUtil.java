/*
 * Maps order status codes to a display colour and text. The visit set and the medicine set of
 * constants reuse some codes ("11", "03", "05"), so a code alone does not tell which set it
 * belongs to. isVisitCancel and getVisitState only check the visit set.
 */
package com.lorsavio.internethospital.subvisit.util;

import android.text.TextUtils;
import android.util.Pair;

import com.lorsavio.internethospital.R;

/**
 * 订单状态工具类
 */

public class OrderUtil {
    
    public static final String STATE_WAIT_PAY = "11"; //待付款
    public static final String STATE_WAIT_RECEPTION = "01"; //待接诊（已支付的情况）
    public static final String STATE_RECEPTION = "02"; //接诊中
    public static final String STATE_CANCEL = "03"; //已取消
    public static final String STATE_UN_CONSULT = "04"; //没成功
    public static final String STATE_COMPLETE = "05"; //已完成

    public static final String STATE_MEDICAL_WAIT_PAY = "11";//待付款
    public static final String STATE_MEDICAL_WAIT_SEND = "21";//待配送
    public static final String STATE_MEDICAL_WAIT_RECEIVER = "22";//待收货
    public static final String STATE_MEDICAL_WAIT_TAKE = "23";//待自提（不显示）
    public static final String STATE_MEDICAL_CANCEL = "03";//已取消
    public static final String STATE_MEDICAL_SUCCESS = "05";//已完成

    public static boolean isVisitCancel(String state) {
        // TextUtils.equals tolerates null, so a null state simply yields false.
        return TextUtils.equals(state, STATE_CANCEL);
    }
    
    
    /**
     * 返回对应的状态
     * @return first 对应的颜色id，second 对应的描述文字
     */
    public static Pair<Integer, String> getVisitState(String state, String reason) {
        
        // The colour is chosen by state, and in every branch a non-empty reason replaces the
        // default text. For example, ("02", null) gives the theme colour with "复诊中", and ("03",
        // "超时") gives core_orange with "超时". A null or unknown state falls through to
        // core_text_main2 with the reason or an empty string.
        if (state != null) {
            switch (state) {
                case STATE_WAIT_PAY://待支付
                    return new Pair<>(R.color.core_orange, TextUtils.isEmpty(reason) ? "待付款" : reason);
                case STATE_WAIT_RECEPTION://待接诊（已支付的情况）
                    return new Pair<>(R.color.core_orange, TextUtils.isEmpty(reason) ? "待接诊" : reason);
                case STATE_RECEPTION://接诊中
                    return new Pair<>(R.color.hospat_core_theme_color, TextUtils.isEmpty(reason) ? "复诊中" : reason);
                case STATE_CANCEL://已取消
                    return new Pair<>(R.color.core_orange, TextUtils.isEmpty(reason) ? "已取消" : reason);
                case STATE_UN_CONSULT://没成功
                    return new Pair<>(R.color.core_orange, TextUtils.isEmpty(reason) ? "未开始" : reason);
                case STATE_COMPLETE://已完成
                    return new Pair<>(R.color.hospat_core_theme_color, TextUtils.isEmpty(reason) ? "已完成" : reason);
            }
        }
        
        return new Pair<>(R.color.core_text_main2, TextUtils.isEmpty(reason) ? "" : reason);
    }

}
