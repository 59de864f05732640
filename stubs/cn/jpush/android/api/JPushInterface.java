// Stand-in for the JPush Android client SDK (cn.jpush.android.api, push service entry): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Push is a service of the JPush servers, which this stand-in does not reach: init only records
 * the call, no registration ID is ever issued (getRegistrationID answers "" as the real client
 * does before it has registered), and nothing is delivered.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: push service stand-in, no registration");
        }
    }

    /** The ID the push server gave this device; "" while not registered (always, here). */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** The device's own id (Settings.Secure.ANDROID_ID). */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
