/*
 * Holds one lazily created database helper for the common database file. The nested holder class
 * is initialized only on the first getInstance call, so the application from CoreAppInit must
 * exist by then.
 */
package com.lorsavio.libs.wisecommonlib.database.base;

import com.lorsavio.libs.core.core.CoreAppInit;

public class CommonDbManager {

    private static final String DATABASE_NAME = "yjhealthcommon.db";



    /*=======================================DatabaseUtilHolder==================================*/
    private static class DatabaseUtilHolder {
        private static final CommonDbCreateHelper INSTANCE  = new CommonDbCreateHelper(CoreAppInit.getApplication(),DATABASE_NAME);
    }

    /**
     * 单例模式获取操作数据库的对象
     */
    public static CommonDbCreateHelper getInstance() {
        return DatabaseUtilHolder.INSTANCE;
    }
}
