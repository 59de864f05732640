/*
 * Holds two sets of string codes: consultation types numbered 01 to 05, and added-item business
 * ids 30, 40, 60 and 70, so no value appears in both sets and each can be matched unambiguously.
 */
package com.lorsavio.commonlib.dictionary;

public class ConsultTypeDic {


//------------咨询类型---------------
    /**
     * 图文咨询
     */
    public static final String PIC = "01";

    /**
     * 视频咨询
     */
    public static final String VIDEO = "02";

    /**
     * 会诊
     */
    public static final String HUIZHEN = "03";

    /**
     * 复诊
     */
    public static final String REVISIT = "04";

    /**
     * 处方
     */
    public static final String RECIPE = "05";

    /*追加类型*/

    /**
     * 图片
     */
    public static final String BUZID_PIC = "30";

    /**
     * 视频
     */
    public static final String BUZID_VIDEO = "40";

    /**
     * 会诊
     */
    public static final String BUZID_HUIZHEN = "60";

    /**
     * 申请陪药
     */
    public static final String BUZID_PEIYAO = "70";


}
