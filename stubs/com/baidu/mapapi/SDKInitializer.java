// Stand-in for the Baidu map SDK (com.baidu.mapapi, SDK start-up): only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

/** The stand-in map SDK needs no key check or native library, so start-up has nothing to do. */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
