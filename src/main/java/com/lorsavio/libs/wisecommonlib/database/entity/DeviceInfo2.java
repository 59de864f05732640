/*
 * Holds one row of device details: maker, model, platform and its version, IMEI, screen size as
 * two ints, and carrier, keyed by an auto-incremented Long id. The all-field constructor fills
 * every column at once. The empty constructor leaves the id and strings null and the ints 0.
 */
package com.lorsavio.libs.wisecommonlib.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 设备信息（表 DEVICE_INFO2，见 DeviceInfo2Dao）
 */
@Entity
public class DeviceInfo2 {
    @Id(autoincrement = true)
    private Long id;
    private String phoneCompany;    // 手机品牌
    private String phoneModel;      // 手机型号
    private String phonePlatform;   // 系统
    private String phoneVersion;    // 系统版本
    private String imei;
    /**
     * Width and height are ints, so an unknown size reads back as 0 rather than null.
     */
    private int screenWidth;        // 屏幕宽
    private int ScreenHeight;       // 屏幕高
    private String phoneOperator;   // 运营商

    /**
     * The argument order matches the field order. Swapping screenWidth and ScreenHeight still
     * compiles, since both are int.
     */
    public DeviceInfo2(Long id, String phoneCompany, String phoneModel, String phonePlatform,
            String phoneVersion, String imei, int screenWidth, int ScreenHeight, String phoneOperator) {
        this.id = id;
        this.phoneCompany = phoneCompany;
        this.phoneModel = phoneModel;
        this.phonePlatform = phonePlatform;
        this.phoneVersion = phoneVersion;
        this.imei = imei;
        this.screenWidth = screenWidth;
        this.ScreenHeight = ScreenHeight;
        this.phoneOperator = phoneOperator;
    }

    /**
     * Leaves the id null, so inserting this object gets a fresh key.
     */
    public DeviceInfo2() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneCompany() {
        return this.phoneCompany;
    }

    public void setPhoneCompany(String phoneCompany) {
        this.phoneCompany = phoneCompany;
    }

    public String getPhoneModel() {
        return this.phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhonePlatform() {
        return this.phonePlatform;
    }

    public void setPhonePlatform(String phonePlatform) {
        this.phonePlatform = phonePlatform;
    }

    public String getPhoneVersion() {
        return this.phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return this.ScreenHeight;
    }

    public void setScreenHeight(int ScreenHeight) {
        this.ScreenHeight = ScreenHeight;
    }

    public String getPhoneOperator() {
        return this.phoneOperator;
    }

    public void setPhoneOperator(String phoneOperator) {
        this.phoneOperator = phoneOperator;
    }
}
