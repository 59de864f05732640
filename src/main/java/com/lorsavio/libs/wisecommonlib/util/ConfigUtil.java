/*
 * Reads app-specific string resources (product name, role id, app id) through the application
 * context that CoreAppInit provides, so callers need no Context of their own.
 */
package com.lorsavio.libs.wisecommonlib.util;

import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.wisecommonlib.R;

public class ConfigUtil {

    public static String getProductName() {
        return CoreAppInit.getApplication().getString(R.string.lorsavio_product_name);
    }

    public static String getRoleId() {
        return CoreAppInit.getApplication().getString(R.string.lorsavio_roleId);
    }

    public static String getAppId() {
        return CoreAppInit.getApplication().getString(R.string.lorsavio_app_id);
    }
}
