// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi, POI search callbacks): only the members this app calls.
package com.baidu.mapapi.search.poi;

/** Receives the answers of a PoiSearch on the main thread. */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult poiResult);

    void onGetPoiDetailResult(PoiDetailResult poiDetailResult);

    void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult);

    void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult);
}
