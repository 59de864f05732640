/*
 * Integer codes identifying kinds of custom chat attachments, such as consultation end,
 * prescription, call finish and remark; the values run from 7 to 14 with no gaps.
 */
package com.netease.nim.uikit.dic;

public class CustomAttachMentTypeDic {
    //咨询结束
    public static final int FINISH = 7;
    //使用说明书
    public static final int DOSAGE_INTRODUCE = 8;
    //用药记录表
    public static final int DOSAGE_RECORD = 9;
    //处方
    public static final int DOSAGE_RECIPE = 10;
    //视频通话取消、结束
    public static final int AV_FINISH = 11;
    //（医生）备注
    public static final int REMARK = 12;
    //科室转诊撤回
    public static final int RETREAT = 13;
    //问诊中（患者接收）
    public static final int ACCEPT = 14;

}
