/*
 * Drives the logged-in demo app to the member-management screen and checks it against the server's
 * persons table. The tests change that shared table directly, so save takes a snapshot of it
 * before each test and putBack hands the snapshot to FamilyApp.restore afterwards, which keeps the
 * seeded rows that the other tests rely on.
 */
package com.lorsavio.wise.family.business.familymanager;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.wise.family.FamilyApp;
import com.lorsavio.wise.family.business.familyinfo.FamilyAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 就诊人管理 (My tab): the account's family members as the server holds them, and the add limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyManagerActivityTest {

    /**
     * Holds what FamilyApp.snapshot returned for the persons table; putBack passes it to restore,
     * so it must be set by save first.
     */
    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        saved = FamilyApp.snapshot("persons");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    @Test
    public void myTabListsTheAccountsMembersWithTheirRelations() {
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");

        assertTrue(app.current() instanceof FamilyManagerActivity);
        // the demo account's persons on the server: itself first, then the others as added
        String screen = app.screen();
        // screen() gives the visible texts top to bottom, separated by newlines, so this one
        // string also checks that each relation sits directly under its member's name.
        assertTrue(screen, screen.contains("张三\n本人\n李四\n配偶\n张小宝\n子女\n"));
    }

    @Test
    public void atTenMembersAddingIsRefused() {
        JSONArray persons = AppDriver.server().table("persons");
        // The list already shows three members, so adding seven more brings the count to the 10
        // asserted below.
        for (int i = 0; i < 7; i++) {
            // The true argument makes fastjson keep the keys in insertion order.
            JSONObject person = new JSONObject(true);
            person.put("mpiId", "pt" + i);
            person.put("ownerId", "u001");
            person.put("relation", "4");
            person.put("personName", "成员" + i);
            persons.add(person);
        }
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");
        // The adapter's count is the list size as read from the server when the screen opened.
        assertEquals(10, ((RecyclerView) app.find("lorsavioCoreRecyclerview")).getAdapter().getItemCount());

        // tvAdd is the add button; with ten members the screen refuses here instead of opening the
        // add form.
        app.tap("tvAdd");

        assertEquals("最多只能添加10位家庭成员", FamilyApp.toast());
        assertTrue(app.current() instanceof FamilyManagerActivity);

        // with one less the add screen opens
        persons.remove(persons.size() - 1);
        // The list is read when the screen opens, so leaving and reopening it picks up the
        // removal; nine members are then under the limit.
        app.back();
        app.tap("就诊人管理");
        app.tap("tvAdd");
        assertTrue(app.current() instanceof FamilyAddActivity);
    }
}
