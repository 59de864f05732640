/*
 * Holds one PoiSearch for the object's lifetime: setCallback registers the listener, searchInCity
 * starts a paged city search whose result goes to that listener, and destroy releases it.
 */
package com.lorsavio.hospitalpatient.baidulocationlib;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 百度地点检索封装：按城市和关键字分页检索，结果经 PositionSearchCallback 回调
 */
public class PositionSearchUtil {

    private PoiSearch poiSearch = PoiSearch.newInstance();

    public void setCallback(PositionSearchCallback callback) {
        poiSearch.setOnGetPoiSearchResultListener(callback);
    }

    /**
     * @param pageNo   页码，从 1 开始（百度从 0 开始）
     * @param pageSize 每页条数
     */
    public void searchInCity(String city, String key, int pageNo, int pageSize) {
        // Converts the 1-based pageNo to the 0-based page, and values below 1 clamp to 0, so 1 and
        // 0 both request the first page.
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(key)
                .pageNum(Math.max(pageNo - 1, 0))
                .pageCapacity(pageSize));
    }

    public void destroy() {
        poiSearch.destroy();
    }

    public interface PositionSearchCallback extends OnGetPoiSearchResultListener {
    }
}
