/*
 * Tests binding a social-security card for a family member, going from the member's card list to
 * the social card screen, where the insured city must be chosen before a number is accepted. The
 * server's cards table is snapshotted before the test and restored after it, because otherwise the
 * card added here would stay for later tests.
 */
package com.lorsavio.wise.family.business.socialcard;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.business.choosecity.ChooseCityActivity;
import com.lorsavio.wise.family.FamilyApp;
import com.lorsavio.wise.family.business.cardmanager.CardManagerActivity;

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
import static org.junit.Assert.assertTrue;

/** 添加社保卡: a member's social card of an insured city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialCardActivityTest {

    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        saved = FamilyApp.snapshot("cards");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    @Test
    public void bindingASocialCardOfACityShowsItInTheMembersCards() {
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");
        // Taps the card button in that member's row, not the first row's.
        FamilyApp.tapInRow(app, "张小宝", "ivCard");
        app.tap("添加卡");
        app.tap("添加社保卡");
        assertTrue(app.current() instanceof SocialCardActivity);

        // city first, then the number
        app.type("etCard", "SB3302000009");
        // The number is already typed, so this refusal concerns only the missing city.
        app.tap("确定");
        assertEquals("请选择参保城市", FamilyApp.toast());
        app.tap("rlChooseCity");
        assertTrue(app.current() instanceof ChooseCityActivity);
        app.tap("宁波市");
        // Choosing a city returns to the card screen with the city's name filled in.
        assertEquals("宁波市", FamilyApp.text(app, "tvCity"));
        app.tap("确定");

        assertEquals("社保卡添加成功", FamilyApp.toast());
        assertTrue(app.current() instanceof CardManagerActivity);
        // p003 is the member whose row was tapped; after this test that member has exactly this
        // one card.
        List<JSONObject> cards = AppDriver.server().findAll("cards", "mpiId", "p003");
        assertEquals(1, cards.size());
        assertEquals("01", cards.get(0).getString("cardType"));
        // source holds the city's code rather than the city name shown in the list.
        assertEquals("330200", cards.get(0).getString("source"));
        assertEquals("SB3302000009", cards.get(0).getString("cardNo"));
        assertNotNull(app.find("社保卡宁波市"));
        // Masked down to the last four characters: the twelve-character number shows as eight
        // stars followed by 0009.
        assertNotNull(app.find("********0009"));
    }
}
