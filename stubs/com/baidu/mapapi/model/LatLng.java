// Stand-in for the Baidu map SDK (com.baidu.mapapi, geographic point): only the members this app calls.
package com.baidu.mapapi.model;

/** A point in Baidu's BD-09 coordinates, in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
