/*
 * Formats numbers as strings with BigDecimal, rounding half up to two decimals, either with two
 * fixed places or with trailing zeros removed.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @desc 数字格式化工具
 **/
public class NumUtil {

    /**
     * 金额保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatMoney(double money) {
        return formatTwo(money);
    }

    /**
     * 字符串金额保留两位小数；为空时按0，不是数字时原样返回
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return formatTwo(0);
        }
        try {
            // Parsing the text keeps its exact decimal value: "2.675" rounds to "2.68".
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 保留两位小数(四舍五入)，如 3 -> "3.00"
     */
    public static String formatTwo(double value) {
        // valueOf goes through the double's shortest decimal string, so 2.675 also gives "2.68",
        // where new BigDecimal(2.675) would give "2.67".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多两位小数并去掉末尾的0，如 12.50 -> "12.5"，12.00 -> "12"
     */
    public static String numberFormat(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // toPlainString keeps whole numbers out of exponent form (10.00 strips to 1E+1 but prints
        // "10"), and any zero result, such as 0.004 rounded to 0.00, prints as "0".
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }
}
