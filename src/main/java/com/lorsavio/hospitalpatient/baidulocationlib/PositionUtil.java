/*
 * Creates one LocationClient on the application context at construction and registers a listener
 * that forwards each result to the current PositionCallback. One location fans out to four
 * callback calls in a fixed order: full location, address, coordinates, then POI list.
 */
package com.lorsavio.hospitalpatient.baidulocationlib;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

import java.util.List;

/**
 * 百度定位封装：start 开始定位，定位结果经 PositionCallback 回到主线程，stop 结束定位
 */
public class PositionUtil {

    private LocationClient locationClient;
    private PositionCallback callback;

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Results are dropped while no callback is set or the location is null, so setCallback
            // may come after start.
            if (callback == null || bdLocation == null) {
                return;
            }
            callback.getLocation(bdLocation);
            callback.getAddress(bdLocation.getAddress());
            callback.getLatitudeAndLLongitude(bdLocation.getLatitude(), bdLocation.getLongitude());
            callback.getPoi(bdLocation.getPoiList());
        }

        @Override
        public void onConnectHotSpotMessage(String message, int code) {
            if (callback != null) {
                callback.onConnectHotSpotMessage(message, code);
            }
        }
    };

    public PositionUtil() {
        // Built on the application context from CoreApplicationInit, so the utility can be created
        // without an Activity.
        locationClient = new LocationClient(CoreApplicationInit.getApplication());
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * The field is read on each result, so a replacement takes effect from the next one, and null
     * silences results.
     */
    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

    /** 开始定位 */
    public void start() {
        locationClient.start();
    }

    /** 停止定位，之后不再回调 */
    public void stop() {
        locationClient.stop();
    }

    public interface PositionCallback {

        /** 定位结果（含定位类型） */
        void getLocation(BDLocation bdLocation);

        /** 热点连接状态 */
        void onConnectHotSpotMessage(String message, int code);

        void getAddress(Address address);

        void getLatitudeAndLLongitude(double latitude, double longitude);

        void getPoi(List<Poi> poiList);
    }
}
