/*
 * Opens a member's info screen from the member list and checks editing, deleting, and which
 * members may be edited at all. Edits and deletes go to the in-memory server, so both the persons
 * and cards tables are copied before each test and restored after. The lock cases compare three
 * members: the account's own person, one with an account of its own, and one with neither.
 */
package com.lorsavio.wise.family.business.familyinfo;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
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

/** 成员信息, opened from a member of 就诊人管理: edit, delete, and what may be changed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyInfoActivityTest {

    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        saved = FamilyApp.snapshot("persons", "cards");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    /**
     * Logs in as the demo account, opens the member list, and taps the row showing the given name.
     */
    private static AppDriver atMember(String name) {
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");
        app.tap(name);
        assertTrue(app.current() instanceof FamilyInfoActivity);
        return app;
    }

    @Test
    public void editingAMemberSavesTheChangesToTheServer() {
        AppDriver app = atMember("张小宝");
        assertEquals("张小宝", FamilyApp.text(app, "etName"));
        // The form starts filled from the server row.
        assertEquals("2015-03-01", FamilyApp.text(app, "tvBirth"));

        app.type("etName", "张宝宝");
        app.type("etTel", "13900000003");
        app.tap("rlBirth");
        FamilyApp.pickDate(app, 2014, 10, 9); // 9 November 2014 (the picker counts months from 0)
        assertEquals("2014-11-09", FamilyApp.text(app, "tvBirth"));
        app.tap("保存");

        assertTrue(app.current() instanceof FamilyManagerActivity);
        // Looked up by its id, since the edit changed the name.
        JSONObject member = AppDriver.server().find("persons", "mpiId", "p003");
        assertEquals("张宝宝", member.getString("personName"));
        assertEquals("13900000003", member.getString("phoneNo"));
        assertTrue(member.getString("dob"), member.getString("dob").startsWith("2014-11-09"));
        // Relation and certificate number were not touched, so they keep their server values.
        assertEquals("3", member.getString("relation"));
        assertEquals("330106201503010031", member.getJSONObject("certificate").getString("certificateNo"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("张宝宝\n子女\n"));
    }

    @Test
    public void deletingAMemberRemovesItAndItsCards() {
        // Gives the member a card first, so deleting the member has a card to take with it.
        JSONObject card = new JSONObject();
        card.put("cardId", "ct1");
        card.put("mpiId", "p003");
        card.put("cardType", "02");
        card.put("cardNo", "JZK0003001");
        card.put("source", "org001");
        AppDriver.server().table("cards").add(card);
        AppDriver app = atMember("张小宝");

        app.tap("删除成员");
        assertNotNull(app.find("确定删除家庭成员张小宝吗？"));
        app.tap("lorsavioCoreDialogTvOk");

        assertTrue(app.current() instanceof FamilyManagerActivity);
        assertNull(AppDriver.server().find("persons", "mpiId", "p003"));
        // findAll returns every card row with this member id; an empty list means the delete
        // removed them too.
        assertTrue(AppDriver.server().findAll("cards", "mpiId", "p003").isEmpty());
        assertNull(app.find("张小宝"));
        // The list reloads without the deleted member but keeps the others.
        assertNotNull(app.find("李四"));
    }

    @Test
    public void onlyAMemberWithoutAnAccountOfItsOwnIsEditedAndTheFormIsChecked() {
        // the account's own person: identity locked, not deletable
        AppDriver app = atMember("张三");
        assertFalse(app.current().findViewById(R.id.etName).isEnabled());
        assertFalse(app.current().findViewById(R.id.etCard).isEnabled());
        assertFalse(app.current().findViewById(R.id.rlBirth).isEnabled());
        app.tap("删除成员");
        // Refused with a toast, and the screen stays open.
        assertEquals("无法删除本人", FamilyApp.toast());
        assertTrue(app.current() instanceof FamilyInfoActivity);
        // Back to the member list to open the next member.
        app.back();

        // 李四 has an account of her own (the server's userId): identity locked too
        app.tap("李四");
        assertFalse(app.current().findViewById(R.id.etName).isEnabled());
        assertFalse(app.current().findViewById(R.id.rlSex).isEnabled());
        app.back();

        // 张小宝 has none: editable, and the form is checked in order before saving
        app.tap("张小宝");
        View name = app.current().findViewById(R.id.etName);
        assertTrue(name.isEnabled());
        assertTrue(app.current().findViewById(R.id.rlBirth).isEnabled());
        // Clearing the name is refused first; with a valid name, a ten-digit number starting with
        // 2 is refused next.
        app.type("etName", "");
        app.tap("保存");
        assertEquals("请填写姓名", FamilyApp.toast());
        app.type("etName", "张小宝");
        app.type("etTel", "2390000000");
        app.tap("保存");
        assertEquals("请填写手机号", FamilyApp.toast());
        assertTrue(app.current() instanceof FamilyInfoActivity);
        // The phone is still empty on the server, which shows that neither refused save wrote
        // anything.
        assertEquals("", AppDriver.server().find("persons", "mpiId", "p003").getString("phoneNo"));
    }
}
