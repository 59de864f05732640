package com.lorsavio.internethospital.subvisit;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitWaitPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Paying a revisit application (李四's to 王建国, order RV90030001): WeChat pay, voucher, expiry. */
@RunWith(RobolectricTestRunner.class)
public class PayWayTest {

    JSONObject revisit;
    JSONObject payOrder;

    /** The application was made a minute ago and is not paid; the free voucher is unused. */
    @Before
    public void unpaidApplication() {
        IhApp.seededRevisits();
        revisit = AppDriver.server().find("revisits", "revisitId", "R9003");
        payOrder = AppDriver.server().find("ihPayOrders", "orderNo", "RV90030001");
        AppDriver.server().find("ihVouchers", "voucherNo", "VC0001").put("used", false);
    }

    /** My tab -> 我的复诊 -> 待付款 -> 立即支付 -> 微信支付: unpaid stays unpaid, paid leads to the success page. */
    @Test
    public void payWithWeChatFromOrderList() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("待付款");
        IhApp.tapWhenShown(app, "立即支付");
        IhApp.screen(app, PayWayActivity.class);
        IhApp.tapWhenShown(app, "rbWxpay");
        app.tap("确认支付");
        // no WeChat on this device: the pay does not happen and the order stays waiting
        IhApp.until(app, () -> "未安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.current() instanceof PayWayActivity);
        assertEquals("03", payOrder.getString("payChannel"));
        assertEquals("6", payOrder.getString("payStatus"));
        assertEquals("11", revisit.getString("orderStatus"));

        app.back();
        app.tap("确定");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("待付款");
        IhApp.tapWhenShown(app, "确认诊断：不稳定型心绞痛");
        IhApp.screen(app, SubVisitWaitPayActivity.class);
        IhApp.until(app, () -> app.find("状态：待支付（剩余") != null);

        // the pay service reports the order paid (a test's doing; the stand-in never pays)
        payOrder.put("payStatus", "1");
        app.tap("继续支付");
        IhApp.screen(app, PayWayActivity.class);
        IhApp.tapWhenShown(app, "rbWxpay");
        app.tap("确认支付");
        IhApp.screen(app, PaySuccessActivity.class);
        assertNotNull(app.find("诊疗费  ￥15.00"));
        assertEquals("01", revisit.getString("orderStatus"));
    }

    /** A pay way must be chosen; an order whose pay time is over cannot be paid any more. */
    @Test
    public void payWayChoiceVoucherAndExpiry() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("待付款");
        IhApp.tapWhenShown(app, "立即支付");
        IhApp.screen(app, PayWayActivity.class);
        IhApp.until(app, () -> app.find("1张可用") != null);
        app.tap("确认支付");
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

        // pay time over
        revisit.put("createDt", System.currentTimeMillis() - 16 * 60000);
        app.tap("rbAlipay");
        app.tap("确认支付");
        assertEquals("订单已关闭，请重新提交复诊申请", ShadowToast.getTextOfLatestToast());
        assertEquals("03", revisit.getString("orderStatus"));
        assertFalse(app.current() instanceof PaySuccessActivity);
    }

    /** A free voucher picked on the voucher web page pays the order in full, without the pay service. */
    @Test
    public void freeVoucherPaysInFull() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("待付款");
        IhApp.tapWhenShown(app, "立即支付");
        IhApp.screen(app, PayWayActivity.class);
        IhApp.tapWhenShown(app, "1张可用");
        IhApp.screen(app, com.lorsavio.internethospital.webview.HospitalWebViewActivity.class);
        assertTrue(IhApp.webUrl(app).startsWith(AppDriver.server().getUrl() + "index.html#/"));
        app.link("js://toDrugPay?voucherNo=VC0001");
        IhApp.screen(app, PayWayActivity.class);
        assertNotNull(app.find("免费优惠券"));
        app.tap("rbWxpay");
        app.tap("确认支付");
        IhApp.screen(app, PaySuccessActivity.class);
        assertEquals("VC0001", payOrder.getString("voucherNo"));
        assertTrue(AppDriver.server().find("ihVouchers", "voucherNo", "VC0001").getBooleanValue("used"));
        assertEquals("01", revisit.getString("orderStatus"));
    }
}
