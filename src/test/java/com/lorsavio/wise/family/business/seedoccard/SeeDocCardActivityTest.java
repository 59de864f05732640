/*
 * Tests adding a hospital card for a family member. A helper walks from login through the member's
 * card list to the add screen, and each test then drives the hospital picker and the card number
 * field. The server's cards table is shared state, so it is snapshotted before each test and
 * restored afterwards, which keeps added cards from reaching later tests. A successful add is
 * checked both in the server's rows and in the card list the app returns to.
 */
package com.lorsavio.wise.family.business.seedoccard;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.wise.family.FamilyApp;
import com.lorsavio.wise.family.business.cardmanager.CardManagerActivity;
import com.lorsavio.wise.family.business.choosehos.ChooseHosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 添加就诊卡: a member's hospital card at a hospital picked from the server's list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeeDocCardActivityTest {

    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        saved = FamilyApp.snapshot("cards");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    /** 就诊人管理 -> the member's card button -> 添加卡 -> 添加就诊卡 */
    private static AppDriver atAddHospitalCard(String member) {
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");
        // Taps the card button inside the named member's row, so the card is added for that member
        // and not for the first row.
        FamilyApp.tapInRow(app, member, "ivCard");
        assertTrue(app.current() instanceof CardManagerActivity);
        app.tap("添加卡");
        app.tap("添加就诊卡");
        assertTrue(app.current() instanceof SeeDocCardActivity);
        return app;
    }

    @Test
    public void addingAHospitalCardAtAChosenHospitalShowsItInTheMembersCards() {
        AppDriver app = atAddHospitalCard("张小宝");
        app.tap("rlChooseHos");
        assertTrue(app.current() instanceof ChooseHosActivity);
        // the hospitals that open cards, searched by name
        assertNotNull(app.find("洛萨维奥市第一人民医院"));
        app.type("etSearch", "中医");
        // Lets the app run for 1200 ms so that the typed search has taken effect before the list
        // is checked again.
        FamilyApp.settleFor(app, 1200);
        assertNull(app.find("洛萨维奥市第一人民医院"));
        app.tap("洛萨维奥市中医院");

        assertTrue(app.current() instanceof SeeDocCardActivity);
        assertEquals("洛萨维奥市中医院", FamilyApp.text(app, "tvHospital"));
        app.type("etCard", "ZY20240001");
        app.tap("确定");

        assertEquals("就诊卡添加成功", FamilyApp.toast());
        assertTrue(app.current() instanceof CardManagerActivity);
        // p003 is the mpiId behind the member row tapped in the helper; the single row found for
        // it is the card that was just added.
        List<JSONObject> cards = AppDriver.server().findAll("cards", "mpiId", "p003");
        assertEquals(1, cards.size());
        assertEquals("02", cards.get(0).getString("cardType"));
        // source holds the picked hospital's id from the server's list, not the name the screen
        // shows.
        assertEquals("org002", cards.get(0).getString("source"));
        assertEquals("ZY20240001", cards.get(0).getString("cardNo"));
        // the member's cards now show it
        assertEquals(1, ((RecyclerView) app.find("lorsavioCoreRecyclerview")).getAdapter().getItemCount());
        assertNotNull(app.find("就诊卡洛萨维奥市中医院"));
        // The list masks the number down to its last four characters: the ten-character ZY20240001
        // shows as six stars followed by 0001.
        assertNotNull(app.find("******0001"));
        assertNotNull(app.find("未认证"));
    }

    @Test
    public void theCardNeedsAHospitalAndANumberOfAtLeastFourCharacters() {
        AppDriver app = atAddHospitalCard("张三");
        // Card count before any tap; every refused attempt below must leave it unchanged.
        int cards = AppDriver.server().table("cards").size();

        // The checks run in order (hospital, then an empty number, then its length), so each toast
        // only appears once the fields before it are filled.
        app.tap("确定");
        assertEquals("请选择医院", FamilyApp.toast());
        app.tap("rlChooseHos");
        app.tap("洛萨维奥市第一人民医院");
        app.tap("确定");
        assertEquals("请输入卡号", FamilyApp.toast());
        // Three characters is one short of the minimum of four.
        app.type("etCard", "123");
        app.tap("确定");
        assertEquals("卡号应为4-50位", FamilyApp.toast());
        // None of the three local refusals added a card.
        assertEquals(cards, AppDriver.server().table("cards").size());

        // the server refuses a card the member has already
        app.type("etCard", "JZK0001001");
        // This number passes every local check, so the refusal comes from the server's answer.
        app.tap("确定");
        assertEquals("该卡已添加", FamilyApp.toast());
        assertTrue(app.current() instanceof SeeDocCardActivity);
        // The refused card leaves the screen open and the table unchanged.
        assertEquals(cards, AppDriver.server().table("cards").size());
    }
}
