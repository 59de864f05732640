/*
 * Validates Chinese resident ID numbers and reads sex, birth date and age from them.
 * IDCardValidate runs its checks in a fixed order (length, digits, birth date, date range,
 * province, check code) and returns the message of the first failure. parseBirth is shared by
 * validation and the getters. getCheckCode recomputes the 18th character from a weighted sum of
 * the first 17 digits.
 */
package com.lorsavio.libs.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号工具（15位或18位）：校验、解析性别/出生日期/年龄。
 * 性别按字典返回 "1" 男、"2" 女。
 */
public class IDCard {

    /** 18位号码前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对11取模后对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 省级行政区划代码 */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * 校验身份证号
     *
     * @return 合法返回空串，否则返回错误提示
     */
    public static String IDCardValidate(String idCard) {
        // Null and wrong-length input share one message.
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        // Upper-casing lets a trailing lowercase 'x' pass both the digit test and the check-code
        // comparison.
        String id = idCard.toUpperCase(Locale.ROOT);
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        // For 15-character numbers the body is the whole number. For 18 characters the last one
        // may be a digit or 'X'.
        if (!isDigits(body) || (id.length() == 18 && !isDigits(id.substring(17)) && id.charAt(17) != 'X')) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        Date birth = parseBirth(id);
        if (birth == null) {
            return "身份证出生日期无效";
        }
        Calendar min = Calendar.getInstance();
        min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        if (birth.after(new Date()) || birth.before(min.getTime())) {
            return "身份证出生日期不在有效范围";
        }
        // The commas around the code stop partial matches: "11" matches ",11,", while a prefix
        // such as "10" finds no ",10," and fails.
        if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) {
            return "身份证地区编码错误";
        }
        // Reached only after body passed isDigits, which getCheckCode relies on.
        if (id.length() == 18 && getCheckCode(body) != id.charAt(17)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }

    /**
     * 性别：18位取第17位、15位取末位，奇数为男("1")偶数为女("2")；长度不对或非数字返回 null
     */
    public static String getSex(String idCard) {
        if (idCard == null) return null;
        char c;
        if (idCard.length() == 18) {
            c = idCard.charAt(16);
        } else if (idCard.length() == 15) {
            c = idCard.charAt(14);
        } else {
            return null;
        }
        // A non-digit such as 'X' in the sex position gives null. For example, '3' gives 3 % 2 =
        // 1, which maps to "1".
        if (c < '0' || c > '9') return null;
        return (c - '0') % 2 == 1 ? "1" : "2";
    }

    /**
     * 出生日期（当天0点的毫秒数）；长度不对或日期不合法返回 null
     */
    public static Long getBirthDay(String idCard) {
        Date birth = parseBirth(idCard);
        // The time is midnight in the default time zone, because parseBirth's formatter uses it.
        return birth == null ? null : birth.getTime();
    }

    /**
     * 周岁年龄，按今天计算；无法解析出生日期时返回0
     */
    public static int getAge(String idCard) {
        Date birth = parseBirth(idCard);
        if (birth == null) return 0;
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        // Example: birth month 5 day 20, today month 5 day 19, year difference 24. The month is
        // equal and the day is earlier, so the result is 23.
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static Date parseBirth(String idCard) {
        if (idCard == null) return null;
        String birth;
        if (idCard.length() == 18) {
            // Characters 6–13 hold yyyyMMdd in an 18-character number.
            birth = idCard.substring(6, 14);
        } else if (idCard.length() == 15) {
            // 15-character numbers store a two-digit year, so their years are always 1900–1999.
            birth = "19" + idCard.substring(6, 12);
        } else {
            return null;
        }
        if (!isDigits(birth)) return null;
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects values such as month 13 or 30 February instead of rolling
        // them into a later date.
        format.setLenient(false);
        try {
            return format.parse(birth);
        } catch (ParseException e) {
            return null;
        }
    }

    private static char getCheckCode(String body17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, so the expected check character is
        // 'X'.
        return CHECK_CODES[sum % 11];
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
        }
        // An empty string is not digits, so an empty birth substring or body fails.
        return !s.isEmpty();
    }
}
