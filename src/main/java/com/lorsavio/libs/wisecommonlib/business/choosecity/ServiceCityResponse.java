/*
 * Holds one entry from the open-service city list: a region code plus province and city names.
 * These are plain strings set and read through accessors with no validation or defaults, so unset
 * fields stay null.
 */
package com.lorsavio.libs.wisecommonlib.business.choosecity;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 已开通服务的城市（cas.regionService findSeviceOpenCities）
 */
public class ServiceCityResponse extends CoreVo {
    private String regionCode;
    private String province;
    private String city;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
