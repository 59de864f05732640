// Stand-in for the Baidu location SDK (com.baidu.location, a location fix): only the members this app calls.
package com.baidu.location;

import java.util.List;

/**
 * One fix as LocationClient reports it. Coordinates are the platform's (WGS-84), the address
 * parts come from the platform geocoder and may be null.
 */
public class BDLocation {
    /** fix from satellites */
    public static final int TypeGpsLocation = 61;
    /** fix from the network provider */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    public BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address != null ? address : new Address(null, null);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getDistrict() {
        return address.district;
    }

    /** Places near the fix: none, as the stand-in location device reports no nearby places. */
    public List<Poi> getPoiList() {
        return null;
    }
}
