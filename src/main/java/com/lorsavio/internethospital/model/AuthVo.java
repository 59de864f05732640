/*
 * Carries either a user's identity fields or an access token, and ifPersonInfoWay and ifTokenWay
 * tell a caller which of the two is filled, treating null and empty strings alike.
 */
package com.lorsavio.internethospital.model;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class AuthVo extends CoreVo{
    public String userId;
    public String personName;
    public String phoneNo;
    public String sex;
    public String dob;
    public String certified;
    public String certificateType;
    public String certificateNo;
    public String source;

    public String accessToken;

    public AuthVo() {
    }

    public AuthVo(String accessToken, String phoneNo) {
        this.accessToken = accessToken;
        this.phoneNo = phoneNo;
    }

    /**
     * Fills every personal field but leaves accessToken null, so ifTokenWay returns false for an
     * instance built here.
     */
    public AuthVo(String userId, String personName, String phoneNo, String sex, String dob, String certified, String certificateType, String certificateNo, String source) {
        this.userId = userId;
        this.personName = personName;
        this.phoneNo = phoneNo;
        this.sex = sex;
        this.dob = dob;
        this.certified = certified;
        this.certificateType = certificateType;
        this.certificateNo = certificateNo;
        this.source = source;
    }

    /**
     * Both checks can be true at once, and the caller decides which one wins.
     */
    public boolean ifPersonInfoWay(){
        return !TextUtils.isEmpty(userId);
    }

    public boolean ifTokenWay(){
        return !TextUtils.isEmpty(accessToken);
    }
}
