/*
 * Checks a member's card list against the in-memory server's cards table: what the rows show, the
 * one-social-card limit, and deletion through a confirm dialog. Because the test deletes real
 * rows, the table is copied before each test and put back after.
 */
package com.lorsavio.wise.family.business.cardmanager;

import com.alibaba.fastjson.JSONArray;
import com.lorsavio.host.AppDriver;
import com.lorsavio.wise.family.FamilyApp;
import com.lorsavio.wise.family.business.socialcard.SocialCardActivity;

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

/** A member's cards (就诊人管理 -> card button): shown as the server has them, the limits, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardManagerActivityTest {

    private Map<String, JSONArray> saved;

    @Before
    public void save() {
        // FamilyApp.snapshot copies the rows through a JSON round trip, so later deletes don't
        // touch the copy; restore refills the same table object in place.
        saved = FamilyApp.snapshot("cards");
    }

    @After
    public void putBack() {
        FamilyApp.restore(saved);
    }

    @Test
    public void theMembersCardsShowAndDeletingThemFollowsTheServer() {
        AppDriver app = FamilyApp.loginDemo();
        app.tap("就诊人管理");
        FamilyApp.tapInRow(app, "张三", "ivCard");

        assertTrue(app.current() instanceof CardManagerActivity);
        assertNotNull(app.find("张三的卡"));
        String screen = app.screen();
        // Each card row reads as type plus issuer, its verified state, and the masked number, one
        // per line of the screen dump.
        assertTrue(screen, screen.contains("就诊卡洛萨维奥市第一人民医院\n已认证\n******1001\n"));
        assertTrue(screen, screen.contains("社保卡杭州市\n已认证\n*********0001\n"));

        // one social card only: adding another is refused before its screen
        app.tap("添加卡");
        app.tap("添加社保卡");
        // Refused with a toast before any screen opens, because this member already has a social
        // card.
        assertEquals("社保卡只能添加1张", FamilyApp.toast());
        assertTrue(app.current() instanceof CardManagerActivity);

        // deleting goes by the server: once the member has no cards left, a social card may be added again
        FamilyApp.tapInRow(app, "就诊卡洛萨维奥市第一人民医院", "ivDelete");
        assertNotNull(app.find("确定删除就诊卡 JZK0001001吗？"));
        app.tap("lorsavioCoreDialogTvOk");
        // The row vanishing from both the server and the list shows that the list was reloaded
        // after the delete.
        assertNull(AppDriver.server().find("cards", "cardId", "c001"));
        assertNull(app.find("就诊卡洛萨维奥市第一人民医院"));
        FamilyApp.tapInRow(app, "社保卡杭州市", "ivDelete");
        app.tap("lorsavioCoreDialogTvOk");
        assertNull(AppDriver.server().find("cards", "cardId", "c002"));
        assertNull(app.find("社保卡杭州市"));

        app.tap("添加卡");
        app.tap("添加社保卡");
        assertTrue(app.current() instanceof SocialCardActivity);
    }
}
