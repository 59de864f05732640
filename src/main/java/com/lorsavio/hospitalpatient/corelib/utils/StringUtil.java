/*
 * Null-tolerant string helpers for display: empty checks with defaults, a mobile number check,
 * US-locale number formatting, and masking of phone, card and ID numbers through one shared mask
 * routine.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * @desc 字符串工具
 **/
public class StringUtil {

    /** 大陆手机号：1开头共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null或空串(去掉首尾空白后)
     */
    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty used by notNull, this counts whitespace-only strings as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 显示用：null转成空串，其余转字符串
     */
    public static String notNull(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * 显示用：为空时返回默认值
     */
    public static String notNull(String str, String def) {
        // Only null and zero length fall back to def; a string of spaces is returned as is.
        return TextUtils.isEmpty(str) ? def : str;
    }

    /**
     * 为空时显示"无"
     */
    public static String getStrNoEmpty(String str) {
        return notNull(str, "无");
    }

    /**
     * 是否手机号
     */
    public static boolean isMobilPhoneNumber(String phone) {
        // matches needs the whole string to fit, so surrounding spaces or a +86 prefix fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 数字格式化：保留digits位小数(四舍五入)，grouping为true时加千分位
     */
    public static String numberFormat(double value, int digits, boolean grouping) {
        // Locale.US fixes '.' as the decimal point and ',' for grouping whatever the device
        // locale: (1234.5, 2, true) gives "1,234.50".
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingUsed(grouping);
        return format.format(value);
    }

    /**
     * 手机号隐藏中间4位，如 138****5678
     */
    public static String getPhoneStr(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * 卡号只显示后4位，如 ************1234
     */
    public static String getCardStr(String cardNo) {
        return mask(cardNo, 0, 4);
    }

    /**
     * 证件号显示前3位和后4位，如 330***********1234
     */
    public static String getIdCardStr(String idCardNo) {
        return mask(idCardNo, 3, 4);
    }

    /**
     * 保留前head位、后tail位，中间每位换成*；不够长时原样返回，null返回空串
     */
    private static String mask(String str, int head, int tail) {
        if (str == null) {
            return "";
        }
        // A string no longer than head + tail would have nothing to hide, so it is returned
        // unmasked: "1234567" with head 3 and tail 4 stays as is.
        if (str.length() <= head + tail) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.substring(0, head));
        // One '*' per hidden char keeps the length: "13812345678" becomes "138", four stars, then
        // "5678".
        for (int i = head; i < str.length() - tail; i++) {
            builder.append('*');
        }
        return builder.append(str.substring(str.length() - tail)).toString();
    }
}
