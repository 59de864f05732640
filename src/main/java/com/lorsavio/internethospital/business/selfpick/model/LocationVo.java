/*
 * Turns Baidu map search POI results and Baidu location fixes into one plain location value with
 * name, address and coordinates, so both sources can be handled alike.
 */
package com.lorsavio.internethospital.business.selfpick.model;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;
import java.util.List;

public class LocationVo extends CoreVo {

  public String address;  // 地址
  public String name;     // 取位置名
  public double latitude; // 纬度
  public double longitude;// 经度

  public static ArrayList<LocationVo> convert(List<PoiInfo> poiInfoList) {
    // A null list gives null, not an empty list; a null entry inside the list becomes a null
    // element.
    if (poiInfoList == null) return null;

    ArrayList<LocationVo> locationVoList = new ArrayList<>();
    for (PoiInfo poiInfo : poiInfoList) {
      locationVoList.add(convert(poiInfo));
    }
    return locationVoList;
  }

  public static LocationVo convert(PoiInfo poiInfo) {
    if (poiInfo == null) return null;

    LocationVo locationVo = new LocationVo();
    locationVo.address = poiInfo.address;
    locationVo.name  = poiInfo.name;

    // Without a location the coordinates stay at 0.0.
    if (poiInfo.location != null) {
      locationVo.latitude = poiInfo.location.latitude;
      locationVo.longitude = poiInfo.location.longitude;
    }

    return locationVo;
  }

  public static LocationVo convert(BDLocation bdLocation) {
    if (bdLocation == null) return null;

    LocationVo locationVo = new LocationVo();
    // The district, not a place name, fills the name field here.
    locationVo.name = bdLocation.getDistrict();
    locationVo.address = bdLocation.getAddrStr();
    locationVo.latitude  = bdLocation.getLatitude();
    locationVo.longitude = bdLocation.getLongitude();
    return locationVo;
  }
}
