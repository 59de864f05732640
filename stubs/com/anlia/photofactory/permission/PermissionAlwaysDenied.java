// Stand-in for PhotoFactory (camera / gallery / crop photo picker): only the members this app calls.
package com.anlia.photofactory.permission;

import android.content.Context;

import java.util.List;

/**
 * What happens when a permission the photo request needs is denied for good (the system will not
 * ask again): the app's {@link Action} explains it and may send the user to the settings screen.
 */
public class PermissionAlwaysDenied {

    public interface Action {
        /**
         * @param permissions the permissions denied for good
         * @param executor    opens the app's settings screen
         */
        void onAction(Context context, List<String> permissions, Executor executor);
    }

    public interface Executor {
        /** Opens the system settings screen of this app, where permissions can be granted. */
        void toSetting();
    }
}
