// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi, a result kind the app's listener receives): only the members this app calls.
package com.baidu.mapapi.search.poi;

/** Only named by the listener's methods; the stand-in search never produces one. */
public class PoiDetailSearchResult {
}
