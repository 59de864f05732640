// Stand-in for the Baidu map SDK (com.baidu.mapapi.search, place of a search result): only the members this app calls.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One place found by a POI search. */
public class PoiInfo {
    public String name;
    public String address;
    /** null when the place has no coordinates */
    public LatLng location;
}
