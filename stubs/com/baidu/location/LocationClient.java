// Stand-in for the Baidu location SDK (com.baidu.location, location client): only the members this app calls.
// Location is a device: the client reports what the platform LocationManager gives - its last known
// fix, else the next update of an enabled provider - with the address the platform Geocoder finds.
// Without a fix, or without the location permission, it reports nothing; it never invents one.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Asks the platform for a fix; without location permission or providers nothing is reported. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service or permission this stub calls no listener at all, while
        // Baidu's client still calls its listeners with a BDLocation whose location type marks the
        // failure.
        if (locationManager == null
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 无定位权限: 设备不给位置
            return;
        }
        try {
            Location last = null;
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                report(last);
                return;
            }
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // 无定位权限: 设备不给位置
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    /** Looks the address up off the main thread, then hands the fix to the listeners on it. */
    private void report(final Location location) {
        if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Latitude and longitude go out as the platform gives them, in WGS-84, while
                // Baidu's client converts its fixes to the coordinate type set in its options,
                // such as gcj02 or bd09ll.
                final BDLocation bdLocation = new BDLocation(
                        LocationManager.GPS_PROVIDER.equals(location.getProvider())
                                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                        location.getLatitude(), location.getLongitude(), geocode(location));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(bdLocation);
                        }
                    }
                });
            }
        }).start();
    }

    private Address geocode(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<android.location.Address> found = new Geocoder(context)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            android.location.Address a = found.get(0);
            return new Address(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null, a.getSubLocality());
        } catch (Exception e) {
            return null;
        }
    }
}
