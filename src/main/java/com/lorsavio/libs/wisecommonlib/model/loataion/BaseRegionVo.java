/*
 * Value object for one region in a province, city, district and street hierarchy, with pinyin
 * initials for index grouping, a parent code for the level above and a regionList of children.
 * toJSON writes the address fields through addObjToJSONObject, which skips nulls. Equality rests
 * on regionCode alone.
 */
package com.lorsavio.libs.wisecommonlib.model.loataion;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Desc: 城市选择
 */
public class BaseRegionVo extends CoreVo {

    /**
     * Values stored in level, from 1 for province to 4 for street.
     */
    public static final String LEVEL_PROVINCE = "1";
    public static final String LEVEL_CITY = "2";
    public static final String LEVEL_DISTRICT = "3";
    public static final String LEVEL_STREET = "4";
    public String regionCode;// 当前地区代码
    public String province;// 当前省
    public String city;//当前城市
    public String district;//当前县/区
    public String street;//当前大街
    public long id;//为数据定位更多
    public String pyCode;       //拼音首字母
    public String parent;       //上级地区码
    public String level;        //层
    public boolean isServiceOpen = false;
    public String headWord;

    public Double latitude;
    public Double longitude;

    public ArrayList<BaseRegionVo> regionList;
    //和业务有关
    public boolean isSelected;

    public BaseRegionVo() {
    }

    public BaseRegionVo(String city) {
        this.city = city;
    }

    /**
     * Coordinates, isServiceOpen, headWord, regionList and isSelected are not written.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // id is a primitive long, so it is boxed and always written, even when 0; regionCode goes
        // out under the key "area".
        addObjToJSONObject(json, "id", id);
        addObjToJSONObject(json, "area", regionCode);
        addObjToJSONObject(json, "province", province);
        addObjToJSONObject(json, "city", city);
        addObjToJSONObject(json, "district", district);
        addObjToJSONObject(json, "street", street);
        addObjToJSONObject(json, "pyCode", pyCode);
        addObjToJSONObject(json, "parent", parent);
        addObjToJSONObject(json, "level", level);

        return json;
    }

    /**
     * Returns false and writes nothing when json or obj is null or put throws, so null fields
     * never become keys.
     */
    public boolean addObjToJSONObject(JSONObject json, String key, Object obj) {
        if (json == null || obj == null) {
            return false;
        }
        try {
            json.put(key, obj);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Keeps the first pinyin character as it is, so "hz" gives "h"; an empty or null pyCode gives
     * "#".
     */
    public void setHeadword() {
        if (!TextUtils.isEmpty(pyCode)) {
            headWord = pyCode.substring(0, 1);
        } else {
            headWord = "#";
        }
    }

    @Override
    public String toString() {
        return "BaseRegionVo{" +
                "id=" + id +
                ", area='" + regionCode + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", pyCode='" + pyCode + '\'' +
                ", parent='" + parent + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null codes as equal; names and level are ignored.
        return TextUtils.equals(this.regionCode, ((BaseRegionVo) obj).regionCode);
    }

    /**
     * Drops one trailing 市 for display, so "杭州市" becomes "杭州"; null passes through.
     */
    public String giveCityTxt() {
        if (city != null && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }

    /**
     * Upper-cases the first letter, so "hz" gives "H", and returns "" rather than "#" when pyCode
     * is empty.
     */
    public String giveHeadWord() {
        if (!TextUtils.isEmpty(pyCode)) {
            return pyCode.substring(0, 1).toUpperCase();
        }
        return "";
    }
}
