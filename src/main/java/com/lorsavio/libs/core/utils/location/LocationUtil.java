/*
 * Finds which of three map apps are on the device, lists their names in a chooser dialog, and
 * sends the picked app to the target coordinates and label. When none of the three is found, it
 * opens a map in the browser instead. The maps and names lists are filled in the same order, so a
 * row index in the dialog selects the matching constant.
 */
package com.lorsavio.libs.core.utils.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.lorsavio.hospitalpatient.corelib.utils.MapUtil;
import com.lorsavio.libs.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航到指定地点：列出已安装的地图App供选择，都未安装时用浏览器打开网页地图。
 */
public class LocationUtil {

    /**
     * These are tags kept in maps alongside the shown names; the switch below only needs them to
     * be distinct.
     */
    private static final int MAP_BAIDU = 1;
    private static final int MAP_GAODE = 2;
    private static final int MAP_TENCENT = 3;

    /**
     * 弹出地图选择框，选中后调起该地图导航到 config 的坐标；config 为空时不处理
     */
    public static void showLocationDialogSearch(final Activity activity, LocationConfig config) {
        if (activity == null || config == null) {
            return;
        }
        final LatLng latLng = new LatLng(config.latitude, config.longitude);
        // The label shown at the destination falls back to the address when the name is empty.
        final String name = TextUtils.isEmpty(config.name) ? config.address : config.name;

        final List<Integer> maps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (MapUtil.haveBaiduMap(activity)) {
            maps.add(MAP_BAIDU);
            names.add(activity.getString(R.string.lorsavio_core_map_baidu));
        }
        if (MapUtil.haveGaodeMap(activity)) {
            maps.add(MAP_GAODE);
            names.add(activity.getString(R.string.lorsavio_core_map_gaode));
        }
        if (MapUtil.haveTencentMap(activity)) {
            maps.add(MAP_TENCENT);
            names.add(activity.getString(R.string.lorsavio_core_map_tencent));
        }
        // With no app found, no dialog is shown at all, and the browser map gets the same point
        // and label.
        if (maps.isEmpty()) {
            MapUtil.openBrowserMap(activity, null, null, latLng, name);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lorsavio_core_map_choose)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and maps was filled in step with names. For
                        // example, with only the second and third apps present, maps is [2, 3], so
                        // tapping row 0 opens the second app. Any tag other than the first two
                        // reaches default, which opens the third app.
                        switch (maps.get(which)) {
                            case MAP_BAIDU:
                                MapUtil.openBaiduMap(activity, latLng, name);
                                break;
                            case MAP_GAODE:
                                MapUtil.openGaodeMap(activity, latLng, name);
                                break;
                            default:
                                MapUtil.openTentcentMap(activity, latLng, name);
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.lorsavio_core_map_cancel, null)
                .show();
    }
}
