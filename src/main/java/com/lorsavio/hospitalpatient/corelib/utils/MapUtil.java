/*
 * Checks which of three map apps is installed and opens a driving route to a destination in one of
 * them, or in a browser. Each method builds a URI in that app's format and fires an ACTION_VIEW
 * intent through start, converting the LatLng first when the target app expects the other
 * coordinate system. encode, isInstalled and start are shared by all of them.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.lorsavio.hospitalpatient.corelib.R;

/**
 * @desc 地图导航：检测并调起百度/高德/腾讯地图，都没有时用浏览器打开网页地图。
 * 传入的坐标为百度坐标(BD-09)，高德与腾讯需要国测局坐标(GCJ-02)，调起前先转换。
 **/
public class MapUtil {

    /**
     * Each package name serves both as the installed check and as the intent target, so a route
     * opens only in that app.
     */
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";

    public static boolean haveBaiduMap(Context context) {
        return isInstalled(context, PACKAGE_BAIDU);
    }

    public static boolean haveGaodeMap(Context context) {
        return isInstalled(context, PACKAGE_GAODE);
    }

    public static boolean haveTencentMap(Context context) {
        return isInstalled(context, PACKAGE_TENCENT);
    }

    /**
     * 百度地图：从当前位置驾车导航到终点
     */
    public static void openBaiduMap(Context context, LatLng end, String endName) {
        // Coordinates are passed unconverted, and coord_type declares which system they are in.
        String uri = "baidumap://map/direction?destination=latlng:" + end.latitude + "," + end.longitude
                + "|name:" + encode(endName) + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        start(context, Uri.parse(uri), PACKAGE_BAIDU);
    }

    /**
     * 高德地图：从当前位置驾车导航到终点
     */
    public static void openGaodeMap(Context context, LatLng end, String endName) {
        // The result is {latitude, longitude} in that order, which the dlat and dlon parameters
        // rely on.
        double[] gcj = bd09ToGcj02(end.latitude, end.longitude);
        String uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + gcj[0] + "&dlon=" + gcj[1] + "&dname=" + encode(endName) + "&dev=0&t=0";
        start(context, Uri.parse(uri), PACKAGE_GAODE);
    }

    /**
     * 腾讯地图：从当前位置驾车导航到终点
     */
    public static void openTentcentMap(Context context, LatLng end, String endName) {
        double[] gcj = bd09ToGcj02(end.latitude, end.longitude);
        // gcj[0] is latitude and gcj[1] longitude, written in that order.
        String uri = "qqmap://map/routeplan?type=drive&to=" + encode(endName)
                + "&tocoord=" + gcj[0] + "," + gcj[1] + "&referer=" + context.getPackageName();
        start(context, Uri.parse(uri), PACKAGE_TENCENT);
    }

    /**
     * 浏览器打开网页地图：有起点时显示驾车路线，起点为空时只标注终点
     */
    public static void openBrowserMap(Context context, LatLng start, String startName, LatLng end, String endName) {
        // The URL templates are string resources filled by format arguments, so the argument order
        // here must match the placeholders in both templates.
        String url;
        // end is dereferenced in both branches and must not be null; start only chooses between a
        // route and a single marker.
        if (start != null) {
            url = context.getString(R.string.corelib_map_web_direction, start.latitude, start.longitude,
                    encode(startName), end.latitude, end.longitude, encode(endName), context.getPackageName());
        } else {
            url = context.getString(R.string.corelib_map_web_marker, end.latitude, end.longitude,
                    encode(endName), context.getPackageName());
        }
        start(context, Uri.parse(url), null);
    }

    private static void start(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Binding to a package keeps other apps from taking the URI; with a null package, as for
        // the web map, the system chooses, typically a browser.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException when nothing handles the intent, so check with the
        // matching have method before opening an app.
        context.startActivity(intent);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Finding any package info counts as installed; flags 0 ask for no extra data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String encode(String name) {
        // Null names become empty strings so the URI never carries the text null, and escaping
        // keeps characters such as '|' or '&' in a name from breaking the query.
        return Uri.encode(name == null ? "" : name);
    }

    /**
     * 百度坐标(BD-09)转国测局坐标(GCJ-02)
     *
     * @return {纬度, 经度}
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        // Closed-form conversion: shift the point, adjust its radius z and angle theta by small
        // sine and cosine terms, then turn the polar form back into latitude and longitude.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
