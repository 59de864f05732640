/*
 * Opens the common greenDAO database and keeps one session per helper. Table creation comes from
 * DaoMaster.OpenHelper.onCreate, while every version change is handed to CommonMigrationUtil.
 */
package com.lorsavio.libs.wisecommonlib.database.base;

import android.content.Context;

import com.lorsavio.libs.wisecommonlib.database.entity.DaoMaster;
import com.lorsavio.libs.wisecommonlib.database.entity.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 公共数据库的打开与升级（升级交给 CommonMigrationUtil），经 CommonDbManager 取单例
 */
public class CommonDbCreateHelper extends DaoMaster.OpenHelper {

    private DaoSession daoSession;

    public CommonDbCreateHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        CommonMigrationUtil.getInstance().migrate(db);
    }

    /**
     * 第一次调用时打开（必要时创建）数据库，之后返回同一个会话
     */
    public synchronized DaoSession getDaoSession() {
        // The method is synchronized, so concurrent first callers share one session rather than
        // each opening its own.
        if (daoSession == null) {
            daoSession = new DaoMaster(getWritableDb()).newSession();
        }
        return daoSession;
    }
}
