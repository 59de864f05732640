/*
 * Session that owns the single DeviceInfo2Dao; the DAO is built from the config map passed in and
 * registered so that the generic session methods can find it by entity class.
 */
package com.lorsavio.libs.wisecommonlib.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DeviceInfo2Dao deviceInfo2Dao;

    private final DaoConfig deviceInfo2DaoConfig;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session gets its own identity scope of the given type; clear empties that
        // cache of loaded entities without touching the table.
        deviceInfo2DaoConfig = daoConfigMap.get(DeviceInfo2Dao.class).clone();
        deviceInfo2DaoConfig.initIdentityScope(type);

        deviceInfo2Dao = new DeviceInfo2Dao(deviceInfo2DaoConfig, this);

        registerDao(DeviceInfo2.class, deviceInfo2Dao);
    }

    public void clear() {
        deviceInfo2DaoConfig.clearIdentityScope();
    }

    public DeviceInfo2Dao getDeviceInfo2Dao() {
        return deviceInfo2Dao;
    }

}
