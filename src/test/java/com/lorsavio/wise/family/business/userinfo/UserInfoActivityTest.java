/*
 * Tests the profile screen on the device and on the server. newAccount adds an account whose own
 * person holds only a phone, and the app treats that profile as incomplete. The first two tests
 * log in as that account and either fill in the profile or are refused; the third uses the demo
 * account, whose profile is complete and locked. The accounts and persons tables are snapshotted
 * before each test and restored after it, because newAccount and every successful save write to
 * them.
 */
package com.lorsavio.wise.family.business.userinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.wise.family.FamilyApp;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.business.familymanager.FamilyManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 个人信息: the profile the app asks for before the family and hospital services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserInfoActivityTest {

    /**
     * Login of the account that newAccount creates; the same phone is stored on its person, which
     * is why the profile screen shows it already filled in.
     */
    private static final String NEW_PHONE = "13800000077";
    private static final String NEW_PASSWORD = "demo7777";
    /** born 1990-03-15, sequence digit 3: a man */
    private static final String ID = FamilyApp.idCard("11010119900315123");

    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        // The two tables that newAccount and a profile save both write to.
        saved = FamilyApp.snapshot("accounts", "persons");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    /** A registered account whose person has nothing but the phone yet. */
    private static void newAccount() {
        // The account links to person p9001 through mpiId, and that person links back through
        // ownerId; both ids are used below to find the saved rows.
        JSONObject account = new JSONObject(true);
        account.put("userId", "u9001");
        account.put("loginName", NEW_PHONE);
        account.put("password", NEW_PASSWORD);
        account.put("tenantId", "hcn.lorsavio");
        account.put("roleId", "patient");
        // An empty display name, which a successful save overwrites with the profile's name.
        account.put("userName", "");
        account.put("manageUnit", "org001");
        account.put("orgId", "org001");
        account.put("mpiId", "p9001");
        AppDriver.server().table("accounts").add(account);
        JSONObject person = new JSONObject(true);
        person.put("mpiId", "p9001");
        person.put("ownerId", "u9001");
        person.put("relation", "0");
        person.put("phoneNo", NEW_PHONE);
        AppDriver.server().table("persons").add(person);
    }

    @Test
    public void completingTheProfileSavesItAndGoesOnToTheFamily() {
        newAccount();
        AppDriver app = FamilyApp.login(NEW_PHONE, NEW_PASSWORD);
        // The home screen shows its complete-your-profile prompt because the person has no name or
        // ID number yet.
        assertNotNull(app.find("完善个人信息，享受更多服务"));

        // the family needs a complete profile: the app asks for it first
        app.tap("就诊人管理");
        // Asking for the family screen lands on the profile screen first; once the profile is
        // saved, the family screen follows.
        assertTrue(app.current() instanceof UserInfoActivity);
        assertEquals(NEW_PHONE, FamilyApp.text(app, "etTel"));
        app.type("etCard", ID);
        // Typing the ID number fills in sex and birth date from it.
        assertEquals("男", FamilyApp.text(app, "tvSex"));
        assertEquals("1990-03-15", FamilyApp.text(app, "tvBirth"));
        app.type("etName", "赵六");
        app.tap("rlBirth");
        FamilyApp.pickDate(app, 1990, 11, 15); // 15 December 1990 (the picker counts months from 0)
        // The picked date replaces the one read from the ID number, and the picked date is the one
        // saved.
        assertEquals("1990-12-15", FamilyApp.text(app, "tvBirth"));
        app.tap("保存");

        assertEquals("个人信息保存成功", FamilyApp.toast());
        JSONObject person = AppDriver.server().find("persons", "mpiId", "p9001");
        assertEquals("赵六", person.getString("personName"));
        // sex is stored as 1 for the man read from the ID number.
        assertEquals("1", person.getString("sex"));
        // Only the leading date part is checked, so the stored dob may carry more text after it.
        assertTrue(person.getString("dob"), person.getString("dob").startsWith("1990-12-15"));
        assertEquals(ID, person.getJSONObject("certificate").getString("certificateNo"));
        // Saving the profile also writes the name onto the account row.
        assertEquals("赵六", AppDriver.server().find("accounts", "userId", "u9001").getString("userName"));
        // kept on the device too, and the family screen asked for opens
        assertTrue(LocalDataUtil.getInstance().isUserInfoPerfect());
        assertEquals("赵六", LocalDataUtil.getInstance().getUserInfo().personName);
        assertTrue(app.current() instanceof FamilyManagerActivity);
        String screen = app.screen();
        // The family list now shows the new name as the account's own entry.
        assertTrue(screen, screen.contains("赵六\n本人\n"));
        app.back();
        assertTrue(app.current() instanceof MainTabActivity);
        assertNotNull(app.find("赵六"));
        // The prompt is gone once the profile is complete.
        assertNull(app.find("完善个人信息，享受更多服务"));
    }

    @Test
    public void aProfileWithoutANameIsRefused() {
        newAccount();
        AppDriver app = FamilyApp.login(NEW_PHONE, NEW_PASSWORD);
        // llUser opens the profile screen directly, without going through the family screen.
        app.tap("llUser");
        assertTrue(app.current() instanceof UserInfoActivity);
        // While the profile is incomplete, the name field can be edited.
        assertTrue(app.current().findViewById(R.id.etName).isEnabled());
        app.type("etCard", ID);
        app.tap("保存");

        assertEquals("请填写姓名", FamilyApp.toast());
        assertTrue(app.current() instanceof UserInfoActivity);
        // No certificate was written to the person, so the typed ID number was not saved either.
        assertNull(AppDriver.server().find("persons", "mpiId", "p9001").getJSONObject("certificate"));
        // The device still counts the profile as incomplete after the refusal.
        assertFalse(LocalDataUtil.getInstance().isUserInfoPerfect());
    }

    @Test
    public void aCompleteProfileKeepsItsIdentityAndSavesThePhone() {
        AppDriver app = FamilyApp.loginDemo();
        // Tapping the account's own name on the home screen opens its profile.
        app.tap("张三");
        assertTrue(app.current() instanceof UserInfoActivity);
        // identity fields are locked; the ID number shows masked
        assertFalse(app.current().findViewById(R.id.etName).isEnabled());
        assertFalse(app.current().findViewById(R.id.etCard).isEnabled());
        assertFalse(app.current().findViewById(R.id.rlSex).isEnabled());
        assertFalse(app.current().findViewById(R.id.rlBirth).isEnabled());
        // The stored ID shows only its first three and last four characters, with the 11
        // characters between them replaced by stars.
        assertEquals("330***********0012", FamilyApp.text(app, "etCard"));
        assertEquals("1985-06-15", FamilyApp.text(app, "tvBirth"));

        app.type("etTel", "13900000001");
        app.tap("保存");

        assertEquals("个人信息保存成功", FamilyApp.toast());
        JSONObject self = AppDriver.server().find("persons", "mpiId", "p001");
        assertEquals("13900000001", self.getString("phoneNo"));
        // Saving with the masked text in the locked field keeps the full stored number.
        assertEquals("330106198506150012", self.getJSONObject("certificate").getString("certificateNo"));
        assertEquals("张三", self.getString("personName"));
        // The device's copy of the profile picks up the new phone.
        assertEquals("13900000001", LocalDataUtil.getInstance().getUserInfo().phoneNo);
    }
}
