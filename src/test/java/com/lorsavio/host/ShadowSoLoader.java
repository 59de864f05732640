package com.lorsavio.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco: a device unpacks the app's native libraries and SoLoader indexes
 * them; the JVM under Robolectric has none, so there is nothing to index.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
