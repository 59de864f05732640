/*
 * Round-trips DeviceInfo2 rows through the session from CommonDbManager, using greenDAO's DAO
 * calls. The steps are insert, query by model, update, load by key and delete. The table is
 * emptied first so that counts start at zero. session.clear is called before each read, so the
 * read values come from the database and not from objects still cached in the session.
 */
package com.lorsavio.libs.wisecommonlib.database.entity;

import com.lorsavio.libs.wisecommonlib.database.base.CommonDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2DaoTest {

    /** The app's common database (CommonDbManager): a row goes in, is found, changed and removed again. */
    @Test
    public void deviceRowsRoundTripThroughTheCommonDatabase() {
        DaoSession session = CommonDbManager.getInstance().getDaoSession();
        DeviceInfo2Dao dao = session.getDeviceInfo2Dao();
        dao.deleteAll();

        // A null first argument leaves the key to the insert. The phone row has no IMEI; the pad
        // row has one but no operator.
        DeviceInfo2 phone = new DeviceInfo2(null, "Lorsa", "L-10", "android", "15", null, 1080, 2340, "移动");
        DeviceInfo2 pad = new DeviceInfo2(null, "Lorsa", "P-2", "android", "14", "860000000000001", 1600, 2560, null);
        long phoneId = dao.insert(phone);
        dao.insert(pad);
        // insert writes the new key back into the entity, so the returned id and getId agree.
        assertEquals(Long.valueOf(phoneId), phone.getId());
        assertTrue(pad.getId() > phoneId);

        session.clear();
        List<DeviceInfo2> found = dao.queryBuilder().where(DeviceInfo2Dao.Properties.PhoneModel.eq("L-10")).list();
        assertEquals(1, found.size());
        DeviceInfo2 read = found.get(0);
        assertEquals("Lorsa", read.getPhoneCompany());
        assertEquals("15", read.getPhoneVersion());
        // An IMEI left null is read back as null, not as an empty string.
        assertNull(read.getImei());
        assertEquals(1080, read.getScreenWidth());
        assertEquals(2340, read.getScreenHeight());
        assertEquals("移动", read.getPhoneOperator());

        read.setPhoneVersion("16");
        read.setPhoneOperator(null);
        // Setting the operator to null and updating must clear the column.
        dao.update(read);
        session.clear();
        DeviceInfo2 updated = dao.load(phoneId);
        assertEquals("16", updated.getPhoneVersion());
        assertNull(updated.getPhoneOperator());
        assertEquals(2, dao.count());

        dao.delete(updated);
        assertNull(dao.load(phoneId));
        assertNotNull(dao.load(pad.getId()));
        // After the phone row is deleted, only the pad row remains. Its width of 1600 is above
        // 1200, so the count is 1.
        assertEquals(1, dao.queryBuilder().where(DeviceInfo2Dao.Properties.ScreenWidth.gt(1200)).count());
        dao.deleteByKey(pad.getId());
        assertEquals(0, dao.count());
    }
}
