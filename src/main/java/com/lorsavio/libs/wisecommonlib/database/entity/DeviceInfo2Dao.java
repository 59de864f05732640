/*
 * Maps DeviceInfo2 entities to rows of the DEVICE_INFO2 table for greenDAO. Properties gives each
 * field a column ordinal n, and createTable lays the columns out in that order. bindValues binds
 * ordinal n to statement index n + 1, and both readEntity forms read cursor column offset + n, so
 * all of these must change together. On insert, updateKeyAfterInsert copies the new row id into
 * the entity, and getKey and hasKey report whether an entity has an id.
 */
package com.lorsavio.libs.wisecommonlib.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO2".
 */
public class DeviceInfo2Dao extends AbstractDao<DeviceInfo2, Long> {

    public static final String TABLENAME = "DEVICE_INFO2";

    /**
     * Properties of entity DeviceInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by the binding and cursor code; the
         * boolean marks the primary key and is set only on Id.
         */
        public final static Property Id                         = new Property(0,
                Long.class,
                "id",
                true,
                "_id");
        public final static Property PhoneCompany               = new Property(1,
                String.class,
                "phoneCompany",
                false,
                "PHONE_COMPANY"); // phone brand
        public final static Property PhoneModel                 = new Property(2,
                String.class,
                "phoneModel",
                false,
                "PHONE_MODEL");// phone model
        public final static Property PhonePlatform              = new Property(3,
                String.class,
                "phonePlatform",
                false,
                "PHONE_PLATFORM");//phone system
        public final static Property PhoneVersion               = new Property(4,
                String.class,
                "phoneVersion",
                false,
                "PHONE_VERSION");
        public final static Property Imei                       = new Property(5,
                String.class,
                "imei",
                false,
                "IMEI");
        /**
         * Primitive int, so unlike the text columns it is never null. It is always bound and read
         * without a null check, which matches NOT NULL in createTable.
         */
        public final static Property ScreenWidth                = new Property(6,
                int.class,
                "screenWidth",
                false,
                "SCREEN_WIDTH");// screen width
        public final static Property ScreenHeight               = new Property(7,
                int.class,
                "ScreenHeight",
                false,
                "SCREEN_HEIGHT");// screen height
        public final static Property PhoneOperator              = new Property(8,
                String.class,
                "phoneOperator",
                false,
                "PHONE_OPERATOR");// phone operator
    }


    public DeviceInfo2Dao(DaoConfig config) {
        super(config);
    }

    public DeviceInfo2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, _id INTEGER PRIMARY KEY is an alias for the row id, which lets
        // updateKeyAfterInsert copy the insert's row id into id.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_COMPANY\" TEXT," + // 1: phoneCompany
                "\"PHONE_MODEL\" TEXT," + // 2: phoneModel
                "\"PHONE_PLATFORM\" TEXT," + // 3: phonePlatform
                "\"PHONE_VERSION\" TEXT," + // 4: phoneVersion
                "\"IMEI\" TEXT," + // 5:imei
                "\"SCREEN_WIDTH\" INTEGER NOT NULL ," + // 6: screenWidth
                "\"SCREEN_HEIGHT\" INTEGER NOT NULL ," + // 7: screenHeight
                "\"PHONE_OPERATOR\" TEXT);"); // 8: phoneOperator
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo2 entity) {
        // Clearing first resets every index to NULL, so a null field that is skipped below is
        // stored as NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }

        String phoneCompany = entity.getPhoneCompany();
        if (phoneCompany != null) {
            stmt.bindString(2, phoneCompany);
        }

        String phoneModel = entity.getPhoneModel();
        if (phoneModel != null) {
            stmt.bindString(3, phoneModel);
        }

        String phonePlatform = entity.getPhonePlatform();
        if (phonePlatform != null) {
            stmt.bindString(4, phonePlatform);
        }

        String phoneVersion = entity.getPhoneVersion();
        if (phoneVersion != null) {
            stmt.bindString(5, phoneVersion);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(6, imei);
        }
        // Indices 7 and 8 are always bound because the int fields cannot be null.
        stmt.bindLong(7, entity.getScreenWidth());
        stmt.bindLong(8, entity.getScreenHeight());

        String phoneOperator = entity.getPhoneOperator();
        if (phoneOperator != null) {
            stmt.bindString(9, phoneOperator);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo2 entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phoneCompany = entity.getPhoneCompany();
        if (phoneCompany != null) {
            stmt.bindString(2, phoneCompany);
        }

        String phoneModel = entity.getPhoneModel();
        if (phoneModel != null) {
            stmt.bindString(3, phoneModel);
        }

        String phonePlatform = entity.getPhonePlatform();
        if (phonePlatform != null) {
            stmt.bindString(4, phonePlatform);
        }

        String phoneVersion = entity.getPhoneVersion();
        if (phoneVersion != null) {
            stmt.bindString(5, phoneVersion);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(6, imei);
        }
        stmt.bindLong(7, entity.getScreenWidth());
        stmt.bindLong(8, entity.getScreenHeight());

        String phoneOperator = entity.getPhoneOperator();
        if (phoneOperator != null) {
            stmt.bindString(9, phoneOperator);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceInfo2 readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, so its parameter order must match the
        // Properties ordinals.
        DeviceInfo2 entity = new DeviceInfo2(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                // phoneCompany
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                // phoneModel
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                // phonePlatform
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                // phoneVersion
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                // imei
                cursor.getInt(offset + 6),
                // screenWidth
                cursor.getInt(offset + 7),
                // screenHeight
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // phoneOperator
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo2 entity, int offset) {
        // Overwrites every field of an existing entity from the row, and sets id to null when _id
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneCompany(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhonePlatform(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImei(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScreenWidth(cursor.getInt(offset + 6));
        entity.setScreenHeight(cursor.getInt(offset + 7));
        entity.setPhoneOperator(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceInfo2 entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, because _id is an alias for
        // that row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceInfo2 entity) {
        // Unlike hasKey, this is safe to call with a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo2 entity) {
        // An entity has a key only when id is non-null; an id of zero still counts.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that DeviceInfo2 objects can be changed after creation, which the setters used
        // by readEntity and updateKeyAfterInsert require.
        return true;
    }

}
