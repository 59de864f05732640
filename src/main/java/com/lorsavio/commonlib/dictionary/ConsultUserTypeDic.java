/*
 * Defines the string codes that tell a doctor user (10) from a patient user (11).
 */
package com.lorsavio.commonlib.dictionary;

public class ConsultUserTypeDic {
    // 用户类型

    /**
     * 医生
     */
    public static final String DOC = "10";
    /**
     * 患者
     */
    public static final String PATIENT = "11";
}
