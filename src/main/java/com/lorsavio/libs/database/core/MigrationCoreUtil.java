package com.lorsavio.libs.database.core;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级：各模块的数据库在 OpenHelper.onUpgrade 中交给自己的子类处理
 */
public abstract class MigrationCoreUtil {

    /**
     * 把旧版本的表升级到当前版本的结构
     */
    public abstract void migrate(Database database);
}
