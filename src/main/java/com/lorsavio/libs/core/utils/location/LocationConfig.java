/*
 * Plain data holder with public mutable fields and no validation; unset coordinates read as 0.0
 * and unset strings as null.
 */
package com.lorsavio.libs.core.utils.location;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 网页调起导航（navigateToHospital）传入的目的地：百度坐标(BD-09)与名称/地址
 */
public class LocationConfig extends CoreVo {
    public double latitude;   // 纬度
    public double longitude;  // 经度
    public String name;       // 医院名称
    public String address;    // 医院地址
}
