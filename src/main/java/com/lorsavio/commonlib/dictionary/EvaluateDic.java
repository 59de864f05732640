/*
 * String flags for whether an item has been rated: 0 not yet, 1 rated.
 */
package com.lorsavio.commonlib.dictionary;

public class EvaluateDic {
    /**
     * 未评价
     */
    public static final String NONE_EVALUE = "0";
    /**
     * 已评价
     */
    public static final String ALREADY_EVALUE = "1";
}
