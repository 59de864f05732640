/*
 * Provides one shared migration helper whose migrate replaces the schema instead of converting it.
 * Each table known to DaoMaster is dropped, with missing tables ignored, and then created anew, so
 * all stored rows are lost.
 */
package com.lorsavio.libs.wisecommonlib.database.base;

import com.lorsavio.libs.database.core.MigrationCoreUtil;
import com.lorsavio.libs.wisecommonlib.database.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class CommonMigrationUtil extends MigrationCoreUtil {


    private static class MigrationHelperHolder {
        private static final CommonMigrationUtil INSTANCE = new CommonMigrationUtil();
    }

    public static CommonMigrationUtil getInstance() {
        return MigrationHelperHolder.INSTANCE;
    }

    public void migrate(Database database) {
        DaoMaster.dropAllTables(database, true);
        DaoMaster.createAllTables(database, false);
    }
}
