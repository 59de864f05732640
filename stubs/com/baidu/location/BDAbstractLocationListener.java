// Stand-in for the Baidu location SDK (com.baidu.location, location callbacks): only the members this app calls.
package com.baidu.location;

/** Receives fixes from LocationClient on the main thread. */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** Wi-Fi hotspot state; the stand-in device never reports one. */
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
