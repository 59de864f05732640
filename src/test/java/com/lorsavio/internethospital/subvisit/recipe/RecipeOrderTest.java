package com.lorsavio.internethospital.subvisit.recipe;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.business.selfpick.SelfPickActivity;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Buying the drugs of a recipe: 王建国's revisit R9001 (已完成) has recipes RP001 (western, to
 * order), RP002 (Chinese herbs) and RP003 (expired).
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeOrderTest {

    /** R9001 is as seeded and its RP001 has not been ordered yet. */
    @Before
    public void recipeNotOrdered() {
        IhApp.seededRevisits();
        for (Iterator<Object> rows = AppDriver.server().table("recipeOrders").iterator(); rows.hasNext(); ) {
            JSONObject order = (JSONObject) rows.next();
            if (order.getString("recipeUnionId").contains("RP001")) {
                AppDriver.server().table("ihPayOrders").remove(AppDriver.server().find("ihPayOrders", "orderNo", order.getString("orderNo")));
                rows.remove();
            }
        }
    }

    /**
     * 我的复诊 -> 待评价 -> 查看处方 -> 去购药 -> 自提点 (located stores) -> 提交订单 -> 微信支付; paid only when the
     * pay service says so; the order then shows under 我的处方. The device's user allows what the app asks.
     */
    @Test
    public void buyRecipeDrugsForSelfPick() {
        AppDriver app = IhApp.loggedIn();
        AppDriver.locate(30.2745, 120.1635);
        openRecipes(app);
        IhApp.tapWhenShown(app, "去购药");
        IhApp.screen(app, ConfirmMedicalOrderActivity.class);
        IhApp.tapWhenShown(app, "请选择自提点");
        IhApp.screen(app, SelfPickActivity.class);
        IhApp.tapWhenShown(app, "湖滨大药房");
        IhApp.screen(app, ConfirmMedicalOrderActivity.class);
        // the store's plan prices the drugs: 2 x 18.50 + 1 x 12.80
        IhApp.until(app, () -> app.find("￥49.80") != null);
        app.tap("提交订单");
        IhApp.tapWhenShown(app, "rbWxpay");
        app.tap("确认支付");
        IhApp.until(app, () -> "未安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject order = AppDriver.server().find("recipeOrders", "recipeUnionId", "RP001");
        assertEquals("11", order.getString("orderStatus"));
        assertEquals("1", order.getString("postWay"));
        assertEquals("ds001", order.getString("storeId"));
        assertEquals(49.8, order.getDoubleValue("totalAmount"), 0.001);
        JSONObject pay = AppDriver.server().find("ihPayOrders", "orderNo", order.getString("orderNo"));
        assertEquals("6", pay.getString("payStatus"));
        assertTrue(app.current() instanceof ConfirmMedicalOrderActivity);

        // the pay service reports it paid (a test's doing); submitting again finds the order paid
        pay.put("payStatus", "1");
        app.tap("提交订单");
        IhApp.screen(app, RecipePaySuccessActivity.class);
        assertNotNull(app.find("支付成功，药品订单已生成"));
        assertEquals("23", order.getString("orderStatus"));
        for (int i = 0; i < 5 && !(app.current() instanceof MainTabActivity); i++) {
            app.back();
        }
        app.tab(3);
        app.tap("我的处方");
        IhApp.screen(app, MedicalOrderTabActivity.class);
        app.tap("待取药");
        IhApp.until(app, () -> app.find("共3件药品   需付款:￥49.80") != null);
    }

    /**
     * The recipe list tells orderable, Chinese and expired recipes apart; a new order is a self
     * pick (the take way cannot be switched), free of charge until a store prices it, refused
     * without a store and refused when the store lacks a drug.
     */
    @Test
    public void selfPickNeedsStoreWithStock() {
        AppDriver app = IhApp.loggedIn();
        AppDriver.locate(30.2745, 120.1635);
        openRecipes(app);
        assertNotNull(app.find("待下单"));
        ((RecyclerView) app.find("recyclerView")).scrollToPosition(2);
        IhApp.until(app, () -> app.find("处方号：PR-2003") != null);
        assertNotNull(app.find("已失效"));
        ((RecyclerView) app.find("recyclerView")).scrollToPosition(0);
        app.settle();

        IhApp.tapWhenShown(app, "去购药");
        IhApp.screen(app, ConfirmMedicalOrderActivity.class);
        IhApp.until(app, () -> app.find("共3件药品  合计：") != null);
        assertNotNull(app.find("￥0.00"));
        app.tap("取药方式");
        assertNotNull(app.find("到院自提"));
        assertNull(app.find("物流配送"));
        app.tap("提交订单");
        assertEquals("请选择自提点", ShadowToast.getTextOfLatestToast());

        // 武林广场药店 is nearest but has no 阿司匹林肠溶片
        app.tap("请选择自提点");
        IhApp.screen(app, SelfPickActivity.class);
        IhApp.tapWhenShown(app, "武林广场药店");
        IhApp.screen(app, ConfirmMedicalOrderActivity.class);
        IhApp.until(app, () -> "库存不足：阿司匹林肠溶片，请调整处方或重新选择取药点".equals(ShadowToast.getTextOfLatestToast()));
        app.tap("提交订单");
        assertEquals("库存不足，请调整处方或重新选择取药点", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().find("recipeOrders", "recipeUnionId", "RP001"));
    }

    /** 查看完整处方 shows the recipe sheet; 购药须知 shows the hospital's pick-up information. */
    @Test
    public void recipeSheetAndBuyingNotes() {
        AppDriver app = IhApp.loggedIn();
        openRecipes(app);
        IhApp.tapWhenShown(app, "查看完整处方");
        IhApp.screen(app, RecipeTabActivity.class);
        IhApp.until(app, () -> app.find("处方编号:PR-2001") != null);
        assertNotNull(app.find("临床诊断：原发性高血压"));
        app.back();
        IhApp.screen(app, RecipeListActivity.class);
        app.tap("购药须知 ›");
        IhApp.screen(app, BugIntroActivity.class);
        IhApp.until(app, () -> app.find("0571-87000000") != null);
        assertNotNull(app.find("医院地址：杭州市西湖区湖滨路1号"));
    }

    private static void openRecipes(AppDriver app) {
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("待评价");
        IhApp.tapWhenShown(app, "查看处方");
        IhApp.screen(app, RecipeListActivity.class);
        IhApp.until(app, () -> app.find("处方号：PR-2001") != null);
    }
}
