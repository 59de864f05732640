/*
 * Medical organisation profile with names, level, registration phone and rules, introduction,
 * addresses, traffic guide and coordinates. The primitive latitude and longitude default to 0.0
 * when not filled, and that is a valid map point rather than a marker for a missing value.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class OrgVo extends CoreVo {

    public String orgId;//===目前租户id
    public String shortName;//===问诊医院
    public String fullName;
    public String classify;
    public String level;
    public String regPhone;//===联系电话
    public String regRule;//===挂号规则
    public String introduce;//===简介
    public String address;
    public String navigatorField;
    public int avatarField;
    public String area;
    public String homepage;
    public String orgAddress;//===院区地址
    public String trafficDesc;//===交通指南
    public String path;
    public double latitude;
    public double longitude;
    public String contactNo;
    public String fileId;

}
