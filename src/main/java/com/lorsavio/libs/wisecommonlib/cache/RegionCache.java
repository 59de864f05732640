/*
 * Loads a JSON array of regions from the app's assets and indexes it in static collections: a map
 * by region code, flat lists of level 1, 2 and 3 regions, and maps from a parent code to its level
 * 2, 3 and 4 children. getInstance runs parser under a lock when nothing is loaded yet and returns
 * the shared instance. The instance methods then only read those static collections, mostly by
 * linear scans of cityList or districtsList. Because every field is static, any later call to
 * parser replaces what all callers see.
 */
package com.lorsavio.libs.wisecommonlib.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.model.loataion.BaseRegionVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RegionCache {
    /**
     * Every parsed region in file order, replaced as a whole by each parser call.
     */
    public static List<BaseRegionVo> allRegions;
    /**
     * Region code to region; when a code appears twice the later entry in the file wins.
     * getInstance treats a non-null value here as "already loaded".
     */
    public static HashMap<String, BaseRegionVo> allMap;
    /**
     * Level 2 regions, sorted by pyCode at the end of parser; searchCity and the name lookups scan
     * this list.
     */
    public static ArrayList<BaseRegionVo> cityList;

    /**
     * Shared instance that getInstance returns; it is also the lock object there.
     */
    public static RegionCache cache = new RegionCache();

    public static ArrayList<BaseRegionVo> provinceList;

    /**
     * Level 3 regions in file order, scanned by getDistrictByDistrictCode.
     */
    public static ArrayList<BaseRegionVo> districtsList;
    //hashmap' key:parent code value:list
    public static HashMap<String, ArrayList<BaseRegionVo>> citysMap;
    /**
     * Parent code to its level 3 children, with the same layout as citysMap.
     */
    public static HashMap<String, ArrayList<BaseRegionVo>> districtsMap;
    /**
     * Parent code to its level 4 children; level 4 regions have no flat list of their own.
     */
    public static HashMap<String, ArrayList<BaseRegionVo>> streetsMap;

    public static RegionCache getInstance() {
        synchronized (cache) {
            // parser assigns allMap before it parses anything, so once parser has run, even after
            // a failed parse, no reload happens. Only a failure to open the asset leaves allMap
            // null and lets a later call try again.
            if (allMap == null) {
                InputStream open = null;
                try {
                    open = CoreAppInit.getApplication().getAssets().open("hcn_orgin.json");//拿到数据流
                    parser(open);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // open stays null when the asset could not be opened, so only a stream that
                    // was actually obtained is closed.
                    if (open != null) {
                        try {
                            open.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return cache;
        }

    }


    /**
     * Rebuilds every static collection from a stream holding one JSON array of regions. The
     * collections are recreated first, so after an exception they stay empty or hold only the
     * regions handled before the failure; the error is only printed.
     */
    public static void parser(InputStream is) {
        allRegions=new ArrayList<BaseRegionVo>();
        allMap = new HashMap<>();
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        districtsList = new ArrayList<>();
        citysMap = new HashMap<>();
        districtsMap = new HashMap<>();
        streetsMap = new HashMap<>();
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer);
            // Replaces the empty list made above; each element's level string decides which
            // collections below it joins.
            allRegions = JSON.parseArray(json,BaseRegionVo.class);
            int size = allRegions.size();
            for (int i = 0; i < size; i++) {
                BaseRegionVo baseRegionVo = allRegions.get(i);
                allMap.put(baseRegionVo.regionCode, baseRegionVo);
                // Levels other than "1" to "4" end up only in allMap and allRegions.
                if("1".equals(baseRegionVo.level)){
                    provinceList.add(baseRegionVo);
                }
                if("2".equals(baseRegionVo.level)){
                    cityList.add(baseRegionVo);
                    // The first child seen for a parent creates its list and later children append
                    // to it, so each list keeps file order.
                    if(citysMap.containsKey(baseRegionVo.parent) ){
                        citysMap.get(baseRegionVo.parent).add(baseRegionVo);
                    }else{
                        ArrayList<BaseRegionVo> list = new ArrayList<>();
                        list.add(baseRegionVo);
                        citysMap.put(baseRegionVo.parent,list);
                    }

                }
                if("3".equals(baseRegionVo.level)){
                    districtsList.add(baseRegionVo);
                    if(districtsMap.containsKey(baseRegionVo.parent) ){
                        districtsMap.get(baseRegionVo.parent).add(baseRegionVo);
                    }else{
                        ArrayList<BaseRegionVo> list = new ArrayList<>();
                        list.add(baseRegionVo);
                        districtsMap.put(baseRegionVo.parent,list);
                    }
                }
                if("4".equals(baseRegionVo.level)){
                    if(streetsMap.containsKey(baseRegionVo.parent) ){
                        streetsMap.get(baseRegionVo.parent).add(baseRegionVo);
                    }else{
                        ArrayList<BaseRegionVo> list = new ArrayList<>();
                        list.add(baseRegionVo);
                        streetsMap.put(baseRegionVo.parent,list);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only cityList is sorted, by pyCode. Provinces and districts keep file order. A city
        // whose pyCode is empty or missing sorts before every city that has one.
        Collections.sort(cityList, new Comparator<BaseRegionVo>() {
            @Override
            public int compare(BaseRegionVo o1, BaseRegionVo o2) {
                String p1 = o1.pyCode == null ? "" : o1.pyCode;
                String p2 = o2.pyCode == null ? "" : o2.pyCode;
                return p1.compareTo(p2);


            }
        });

    }

    /**
     * 获取列表中的名称
     */
    public String getCityName(String provinceCode,String cityCode, String districtCode, String streetCode) {
        // Concatenates, with no separator, the province field of the province-code entry, then the
        // city, district and street fields of their entries. A part is left out when its code is
        // empty or missing from allMap. For example, a known province code and city code with
        // empty district and street codes give the province name followed directly by the city
        // name.
        StringBuffer sb = new StringBuffer();
        if(!StringUtil.isEmpty(provinceCode)&&allMap.containsKey(provinceCode)){
            sb.append(allMap.get(provinceCode).province);
        }
        if(!StringUtil.isEmpty(cityCode)&&allMap.containsKey(cityCode)){
            sb.append(allMap.get(cityCode).city);
        }
        if(!StringUtil.isEmpty(districtCode)&&allMap.containsKey(districtCode)){
            sb.append(allMap. get(districtCode).district);
        }
        if(!StringUtil.isEmpty(streetCode)&&allMap.containsKey(streetCode)){
            sb.append(allMap.get(streetCode).street);
        }
       return sb.toString();
    }

    public ArrayList<BaseRegionVo> getCityList() {
        // Returns the shared static list itself, so a caller that changes it changes it for every
        // other user too.
        return cityList;
    }

    public ArrayList<BaseRegionVo> searchCity(String key) {
        // Collects each city, in cityList's pyCode order, whose pyCode equals key ignoring case,
        // or starts with key case-sensitively, or whose city name starts with or contains key. The
        // else-if chain adds a city at most once even when several tests match.
        ArrayList<BaseRegionVo> datas = new ArrayList<>();
        int size = cityList.size();
        BaseRegionVo model;
        for (int i = 0; i < size; i++) {
            model = cityList.get(i);
            if (model.pyCode != null && model.pyCode.equalsIgnoreCase(key)) {
                datas.add(model);
            } else if (model.pyCode != null && model.pyCode.startsWith(key)) {
                datas.add(model);
            } else if (model.city.startsWith(key)) {
                datas.add(model);
            } else if (model.city.contains(key)) {
                datas.add(model);
            } else if (model.city.equals(key)) {
                datas.add(model);
            }
        }
        return datas;
    }

    public BaseRegionVo getCityVoByName(String key) {
        // Linear scan for the first city whose name equals key exactly; returns null for an empty
        // key or when nothing matches.
        BaseRegionVo result = null;
        if (!StringUtil.isEmpty(key)) {
            int size = cityList.size();
            for (int i = 0; i < size; i++) {
                result = cityList.get(i);
                if (key.equals(result.city)) {
                    return result;
                } else {
                    // Without this reset, a miss would return the last city scanned instead of
                    // null.
                    if (i == size - 1) {
                        result = null;
                    }
                }
            }
        }

        return result;
    }


    /**
     * @param name city name
     */
    public BaseRegionVo getByName(String name) {
        // Same scan as getCityVoByName: returns the first exact match on the city name, otherwise
        // null.
        BaseRegionVo result = null;
        if (!StringUtil.isEmpty(name)) {
            int size = cityList.size();
            for (int i = 0; i < size; i++) {
                result = cityList.get(i);
                if (name.equals(result.city)) {
                    return result;
                } else {
                    if (i == size - 1) {
                        result = null;
                    }
                }
            }
        }
        return result;
    }
    public BaseRegionVo getDistrictByDistrictCode(String code) {
        // Returns null when districts are not loaded or none matches. TextUtils.equals treats two
        // nulls as equal, so a null code matches a district whose regionCode is null.
        if(districtsList!=null&&!districtsList.isEmpty()) {
            for (BaseRegionVo vo : districtsList) {
                if (TextUtils.equals(vo.regionCode, code)) {
                    return vo;
                }
            }
        }
        return null;
    }

    public BaseRegionVo getCityByCityCode(String code) {
        // Same linear scan over cityList; returns null when it is not loaded or nothing matches.
        if(cityList!=null&&!cityList.isEmpty()) {
            for (BaseRegionVo vo : cityList) {
                if (TextUtils.equals(vo.regionCode, code)) {
                    return vo;
                }
            }
        }
        return null;
    }
    public BaseRegionVo getCityByDistrictCode(String code) {
       // Finds the district, then the city whose regionCode equals the district's parent code.
       // Returns null if the district is unknown or if its parent code is not a city in cityList.
       BaseRegionVo regionDistrict= getDistrictByDistrictCode(code);
       if(regionDistrict==null){
           return null;
       }
       return getCityByCityCode(regionDistrict.parent);
    }
}
