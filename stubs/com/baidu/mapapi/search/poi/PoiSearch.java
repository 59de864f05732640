// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi, POI search service): only the members this app calls.
// The place search is an online service: here it searches a small place list (stubs/data/map/places.json:
// name, address, city, coordinates) for the keyword in the asked city, off the main thread, and hands the
// page asked for to the registered listener on the main thread, as the service's answer would arrive.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    static final String PLACES = "stubs/data/map/places.json";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the search was sent; its answer (null places when none) comes through the listener. */
    public boolean searchInCity(final PoiCitySearchOption option) {
        if (destroyed || option == null || option.city == null || option.keyword == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search(option));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }, "poi-search").start();
        return true;
    }

    private static List<PoiInfo> search(PoiCitySearchOption option) {
        JSONArray places;
        try {
            places = JSON.parseArray(new String(Files.readAllBytes(Paths.get(PLACES)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            JSONObject place = places.getJSONObject(i);
            String city = place.getString("city");
            if ((city.startsWith(option.city) || option.city.startsWith(city))
                    && (place.getString("name").contains(option.keyword) || place.getString("address").contains(option.keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = place.getString("name");
                info.address = place.getString("address");
                info.location = new LatLng(place.getDoubleValue("latitude"), place.getDoubleValue("longitude"));
                found.add(info);
            }
        }
        int from = option.pageNum * option.pageCapacity;
        return from >= found.size() ? null : found.subList(from, Math.min(from + option.pageCapacity, found.size()));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
