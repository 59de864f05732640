/*
 * Runs the two-step add-member form from the member list: step 1 takes an ID number, step 2 a
 * name, phone and relation, with sex and birth date filled in from the number. One case completes
 * the form and checks the new person row on the server and the reloaded list. The other walks each
 * refusal in order and confirms the persons table did not grow. The ID is built with
 * FamilyApp.idCard so its check code is valid, and the persons table is copied before each test
 * and restored after.
 */
package com.lorsavio.wise.family.business.familyinfo;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.wise.family.FamilyApp;
import com.lorsavio.wise.family.business.familymanager.FamilyManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 添加成员 from 就诊人管理: the two steps, their checks, and the member on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyAddActivityTest {

    /** born 2010-07-09, sequence digit 2: a girl */
    private static final String ID = FamilyApp.idCard("33010620100709002");

    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        saved = FamilyApp.snapshot("persons");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    /**
     * Logs in as the demo account and taps the list's add button, found by its id name.
     */
    private static AppDriver atAddScreen() {
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");
        app.tap("tvAdd");
        assertTrue(app.current() instanceof FamilyAddActivity);
        return app;
    }

    @Test
    public void addingAMemberSavesItAndListsIt() {
        AppDriver app = atAddScreen();
        app.type("etCard", ID);
        app.tap("下一步");
        app.type("etName", "王小花");
        app.type("etTel", "13900000009");
        app.tap("rlRelation");
        app.tap("子女");
        assertEquals("子女", FamilyApp.text(app, "tvRelation"));
        app.tap("完成");

        assertTrue(app.current() instanceof FamilyManagerActivity);
        JSONObject member = AppDriver.server().find("persons", "personName", "王小花");
        assertNotNull(member);
        // The new person belongs to the logged-in account, and the chosen relation is stored as
        // its code, "3" for the one tapped above.
        assertEquals("u001", member.getString("ownerId"));
        assertEquals("3", member.getString("relation"));
        assertEquals("13900000009", member.getString("phoneNo"));
        // sex and birth date come from the ID number
        assertEquals("2", member.getString("sex"));
        assertTrue(member.getString("dob"), member.getString("dob").startsWith("2010-07-09"));
        assertEquals(ID, member.getJSONObject("certificate").getString("certificateNo"));
        assertEquals("01", member.getJSONObject("certificate").getString("certificateType"));
        // the list was reloaded
        String screen = app.screen();
        assertTrue(screen, screen.contains("王小花\n子女\n"));
    }

    @Test
    public void eachStepChecksItsFieldsBeforeGoingOn() {
        AppDriver app = atAddScreen();
        // Baseline row count, so every refused submit can be checked to have added nothing.
        int members = AppDriver.server().table("persons").size();

        // step 1: the ID number
        app.tap("下一步");
        assertEquals("请填写对应证件号", FamilyApp.toast());
        // Swaps only the check character for another digit, so the failure can only come from the
        // check code: for example, a check of '1' becomes '2'.
        String bad = ID.substring(0, 17) + (ID.charAt(17) == '1' ? '2' : '1');
        app.type("etCard", bad);
        app.tap("下一步");
        assertEquals("身份证无效，不是合法的身份证号码", FamilyApp.toast());
        // Refused numbers keep step 1 showing and leave step 2's fields out of the view tree.
        assertEquals(View.VISIBLE, app.current().findViewById(com.lorsavio.wise.family.R.id.layFirstStep).getVisibility());
        assertNull(app.find("etName"));

        // a valid number: step 2 shows what it tells
        app.type("etCard", ID);
        app.tap("下一步");
        assertNull(app.find("etCard"));
        assertNotNull(app.find("完成"));
        assertEquals("女", FamilyApp.text(app, "tvSex"));
        assertEquals("2010-07-09", FamilyApp.text(app, "tvBirth"));

        // step 2, in form order: an empty name is refused, then a wrong phone, then no relation
        app.tap("完成");
        assertEquals("请填写姓名", FamilyApp.toast());
        app.type("etName", "王小花");
        // A seven-digit phone gets the same message as a missing one.
        app.type("etTel", "1390000");
        app.tap("完成");
        assertEquals("请填写手机号", FamilyApp.toast());
        app.type("etTel", "13900000009");
        app.tap("完成");
        assertEquals("请选择关系类型", FamilyApp.toast());
        assertEquals(members, AppDriver.server().table("persons").size());

        // back from step 2 goes to step 1, keeping the number
        app.back();
        assertTrue(app.current() instanceof FamilyAddActivity);
        assertEquals(ID, FamilyApp.text(app, "etCard"));
        assertNotNull(app.find("下一步"));

        // the server refuses a member the account has already
        JSONObject certificate = new JSONObject();
        certificate.put("certificateNo", ID);
        JSONObject known = new JSONObject();
        known.put("mpiId", "pt1");
        known.put("ownerId", "u001");
        known.put("relation", "3");
        known.put("personName", "王小花");
        known.put("certificate", certificate);
        // Puts a row straight into the server's table, with the same certificate number under this
        // account, so the duplicate is found on the server side; the count is raised to match.
        AppDriver.server().table("persons").add(known);
        members++;
        // Name and phone are not typed again before submitting.
        app.tap("下一步");
        app.tap("rlRelation");
        app.tap("其他");
        app.tap("完成");
        assertEquals("该成员已添加", FamilyApp.toast());
        // The refusal keeps the form open, and the count equals the baseline plus the row added by
        // hand.
        assertTrue(app.current() instanceof FamilyAddActivity);
        assertEquals(members, AppDriver.server().table("persons").size());
    }
}
