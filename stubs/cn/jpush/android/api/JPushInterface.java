// Stand-in for the JPush Android client SDK (cn.jpush.android.api, push service entry): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Push is a service of the JPush servers, which this stand-in does not reach: init registers the
 * device as the real client would, giving it a registration ID made from the device and the app
 * (the same on every start), and nothing is delivered.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static String registrationId = "";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String device = getUdid(context) + "|" + android.os.Build.FINGERPRINT + "|" + context.getPackageName();
        registrationId = UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "").substring(0, 19);
        if (debugMode) {
            Log.d(TAG, "init: registered as " + registrationId);
        }
    }

    /** The ID the push server gave this device; "" until init has registered it. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** The device's own id (Settings.Secure.ANDROID_ID). */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
