/*
 * Organisation record with address, level, nature, coordinates, a computed distance and a list of
 * extended service properties. The gain* methods scan servicePropertyList and answer from the
 * first matching entry. compareTo orders by localOrgId, and equality rests on orgId alone.
 * avatarField holds comma-separated values whose first item getIcon returns as text and getIcon1
 * as an int.
 */
package com.lorsavio.libs.wisecommonlib.model.org;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.NumUtil;

import java.util.ArrayList;

/**
 * 功能描述：基本的机构信息
 */

public class OrgBaseVo extends CoreVo implements Comparable<OrgBaseVo> {

    public String orgId;
    public String orgFullName;//医院名称
    public String orgShortName;//医院简称
    public String orgAddress;//地址
    public String district;//区域码
    public String orgLevel;//医院等级（1-5）1001为社区卫生服务站，socialLevel.json
    public String orgLevelText;//医院等级eg:二甲
    public String orgNature;//医院性质（1：公立、2：民营、3：行政）nature.json

    //经纬度
    public String latitude;
    public String longitude;
    public String localOrgId;

    public Float distance;//经纬度计算的距离

    public String orgNatureText;
    public String avatarField;
    public int qrAvatarFileId;//二维码ID
    public ArrayList<ServicePropertyList> servicePropertyList;

    //和业务有关
    public boolean isChecked;

    /**
     * "12,34" gives "12"; an empty or null avatarField gives null, and so does ",", which splits
     * to an empty array.
     */
    public String getIcon() {
        if (TextUtils.isEmpty(avatarField)) {
            return null;
        }
        String[] temp = avatarField.split(",");
        if (temp != null && temp.length > 0) {
            return temp[0];
        }
        return null;
    }

    /**
     * avatarField 的第一项按整数值解析
     */
    public int getIcon1() {
        if (TextUtils.isEmpty(avatarField)) {
            return 0;
        }
        String[] temp = avatarField.split(",");
        if (temp != null && temp.length > 0) {
            // Integer.parseInt throws NumberFormatException for a non-numeric or space-padded
            // first item such as " 12"; an empty field returns 0.
            return Integer.parseInt(temp[0]);
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return TextUtils.equals(((OrgBaseVo) obj).orgId, this.orgId);
    }

    @Override
    public int compareTo(OrgBaseVo another) {
        // A null localOrgId sorts before any non-null one, and two nulls compare equal; otherwise
        // plain String order applies, so "10" sorts before "9".
        if (localOrgId == null) {
            return another.localOrgId == null ? 0 : -1;
        }
        if (another.localOrgId == null) {
            return 1;
        }

        return localOrgId.compareTo(another.localOrgId);
    }

    public String getFormatDistance() {
        // Zero and null both give null; any other value is formatted by NumUtil.formatTwo and
        // suffixed with "km".
        if (distance != null && distance != 0)
            return NumUtil.formatTwo(distance) + "km";

        return null;
    }

    /**
     * True as soon as any property reports fees; a null or empty list gives false.
     */
    public boolean gainIsPayFees() {
        if (servicePropertyList == null) return false;

        for (int i = 0; i < servicePropertyList.size(); i++) {
            if (servicePropertyList.get(i).isPayFees()) {
                return true;
            }
        }
        return false;
    }

    public boolean gainIsSweepCode() {
        if (servicePropertyList == null) return false;

        for (int i = 0; i < servicePropertyList.size(); i++) {
            if (servicePropertyList.get(i).isSweepCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the data of the first scope-coded property whose data is non-null; with no list or
     * no such entry the default "1000" is returned.
     */
    public String gainScope() {
        if (servicePropertyList == null) return "1000";

        for (int i = 0; i < servicePropertyList.size(); i++) {
            if (servicePropertyList.get(i).gainScope() != null) {
                return servicePropertyList.get(i).gainScope();
            }
        }
        return "1000";
    }

    /**
     * @return 判断是否在同一个市区
     */
    public boolean ifCurCity(String city) {
        // Plain substring test, so an address containing "杭州市" matches city "杭州"; a null
        // orgAddress gives false.
        if (orgAddress != null) {
            return orgAddress.contains(city);
        }
        return false;
    }
}
