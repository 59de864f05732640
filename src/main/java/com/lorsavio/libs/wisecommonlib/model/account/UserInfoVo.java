/*
 * Public-field user model that Gson maps and that LocalDataUtil stores inside IndexVo. Its helpers
 * derive values from dob and certificate without changing any field: getAge parses the date
 * prefix, ifNeedGuardian builds on getAge, and the certificate helpers fall back to "" when data
 * is missing. clone serializes to JSON and back, so a copy shares nothing with the original.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorsavio.libs.core.core.CoreVo;

import java.util.Calendar;

/**
 * 用户（就诊人）信息：首页 getOrgAndUser 返回的 person，也是家庭成员 FamilyVo 的基类
 */
public class UserInfoVo extends CoreVo {
    public String mpiId;
    public String personName;
    public String sex;          //1 男 2 女，见 SexDic
    public String dob;          //出生日期 yyyy-MM-dd（可带时间）
    public String phoneNo;
    public String avatar;       //头像文件 id
    public String certified;    //是否实名认证 1 是
    public CertificateVo certificate;

    //地址
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;

    //健康信息
    public String height;
    public String weight;
    public String bloodType;
    public String maritalStatus;
    public String profession;
    public String exerciseHabits;
    public String drinkingHabits;
    public String smokingHabits;
    public String dietHabits;

    /**
     * 按出生日期计算的周岁；没有或无法解析出生日期时为 0
     */
    public int getAge() {
        // The length check makes the fixed substrings below safe: "yyyy-MM-dd" occupies exactly
        // characters 0 to 9, and any time part after it is ignored.
        if (TextUtils.isEmpty(dob) || dob.length() < 10) {
            return 0;
        }
        try {
            int year = Integer.parseInt(dob.substring(0, 4));
            // Separators are skipped by position, not checked, so "1990/06/15" parses the same way
            // as "1990-06-15".
            int month = Integer.parseInt(dob.substring(5, 7));
            int day = Integer.parseInt(dob.substring(8, 10));
            Calendar now = Calendar.getInstance();
            // Example: born 34 calendar years before the current year, age starts at 34 and drops
            // to 33 if this year's birthday month and day are still ahead.
            int age = now.get(Calendar.YEAR) - year;
            // Calendar.MONTH counts from 0, so adding 1 lines it up with the 1-based month in dob.
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // 今年的生日还没到，少算一岁
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            // A dob in the future would give a negative age, so it is clamped to 0.
            return Math.max(age, 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 证件为身份证（01）时的身份证号，否则为空串
     */
    public String getIdcardStr() {
        if (certificate != null && TextUtils.equals("01", certificate.certificateType)
                && certificate.certificateNo != null) {
            return certificate.certificateNo;
        }
        return "";
    }

    /**
     * 证件显示文本，如 "身份证-330106198506150012"；没有证件时为空串
     */
    public String getCardShowStr() {
        if (certificate == null) {
            return "";
        }
        return (certificate.certificateTypeText == null ? "" : certificate.certificateTypeText) + "-"
                + (certificate.certificateNo == null ? "" : certificate.certificateNo);
    }

    /**
     * 未成年（不满 18 周岁）就诊需要监护人
     */
    public boolean ifNeedGuardian() {
        // Because a missing or unparseable dob gives age 0, such users always count as needing a
        // guardian.
        return getAge() < 18;
    }

    /**
     * 深拷贝（含证件），修改副本不影响原对象
     */
    @Override
    public UserInfoVo clone() {
        // getClass() makes a FamilyVo clone come back as a FamilyVo with relation and userId kept;
        // a field Gson cannot serialize would not survive the copy.
        return new Gson().fromJson(new Gson().toJson(this), getClass());
    }
}
