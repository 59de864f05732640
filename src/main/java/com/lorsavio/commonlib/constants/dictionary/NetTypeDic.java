/*
 * String codes for the device network type: 2G, 3G, 4G and Wi-Fi are normal, "9" marks unknown.
 */
package com.lorsavio.commonlib.constants.dictionary;

public class NetTypeDic {

    /** 正常 */
    public static final String NET_2G = "1";
    public static final String NET_3G = "2";
    public static final String NET_4G = "3";
    public static final String NET_WIFI = "4";
    /** 不正常 */
    public static final String NET_UNKNOW = "9";
}
