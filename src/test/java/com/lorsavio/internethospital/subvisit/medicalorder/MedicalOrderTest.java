/*
 * Drives the logged-in app through prescription drug orders, setting each order's state directly
 * on the server record before opening screens. One test follows a self-pick order to its pick-up
 * voucher and decodes the drawn barcode with ZXing, comparing it with the code shown as text.
 * Another opens the pay dialog twice to check that the pay type is asked for again. A third opens
 * a delivery order's detail through the router and checks which controls appear.
 */
package com.lorsavio.internethospital.subvisit.medicalorder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.arouter.ArouterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** 我的处方: the drug orders by state, an order's detail and the pick-up barcode. */
@RunWith(RobolectricTestRunner.class)
public class MedicalOrderTest {

    /** My tab -> 我的处方 -> 待取药 -> the order -> 取药凭证: the barcode carries the order's pick-up code. */
    @Test
    public void pickUpBarcodeOfSelfPickOrder() throws Exception {
        AppDriver app = IhApp.loggedIn();
        // Status "23" puts this order under the 待取药 tab that the test opens next.
        AppDriver.server().find("recipeOrders", "orderNo", "YP80010003").put("orderStatus", "23");
        app.tab(3);
        app.tap("我的处方");
        IhApp.screen(app, MedicalOrderTabActivity.class);
        app.tap("待取药");
        IhApp.tapWhenShown(app, "共2件药品   需付款:￥58.00");
        IhApp.screen(app, MedicalOrderDetailActivity.class);
        IhApp.until(app, () -> app.find("自提点：湖滨大药房") != null);
        // A self-pick order has no parcel, so no logistics entry may appear.
        assertNull(app.find("查看物流"));
        app.tap("取药凭证");
        ImageView code = (ImageView) app.find("ivBarCode");
        // The cast below needs the drawable to exist, so the test waits until the barcode image
        // has been set.
        IhApp.until(app, () -> code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(app.find("690000008003"));
        // The code read from the image must equal the text shown above it, so the bitmap really
        // encodes the pick-up code.
        assertEquals("690000008003", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /** 待付款 -> 立即支付: each time the pay dialog opens it asks for a pay type; one chosen before doesn't count. */
    @Test
    public void payDialogAsksForPayTypeEachTime() {
        AppDriver app = IhApp.loggedIn();
        JSONObject unpaid = AppDriver.server().find("recipeOrders", "orderNo", "YP80010001");
        // The order is made payable: status "11", a creation time of now, and pay status "6".
        unpaid.put("orderStatus", "11");
        unpaid.put("createDt", System.currentTimeMillis());
        JSONObject pay = AppDriver.server().find("ihPayOrders", "orderNo", "YP80010001");
        pay.put("payStatus", "6");
        try {
            app.tab(3);
            app.tap("我的处方");
            IhApp.screen(app, MedicalOrderTabActivity.class);
            app.tap("待付款");
            IhApp.tapWhenShown(app, "立即支付");
            IhApp.tapWhenShown(app, "rbWxpay");
            app.tap("确认支付");
            // No WeChat is installed in the test environment, so the first attempt stops at this
            // toast and the dialog can be opened again.
            IhApp.until(app, () -> "未安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

            app.tap("立即支付");
            // The dialog is reopened and confirmed without choosing, which shows that the earlier
            // WeChat choice was not kept.
            IhApp.tapWhenShown(app, "确认支付");
            assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        } finally {
            // The order and pay records are restored in finally, even when an assertion above
            // fails.
            unpaid.put("orderStatus", "22");
            pay.put("payStatus", "1");
        }
    }

    /** A delivery order shows its receiver and parcel, and no pick-up code. */
    @Test
    public void deliveryOrderShowsReceiverAndParcel() {
        AppDriver app = IhApp.loggedIn();
        // Only with status "22" does the detail offer 查看物流 and 确认收货.
        AppDriver.server().find("recipeOrders", "orderNo", "YP80010001").put("orderStatus", "22");
        ArouterGroup.medicalOrderDetail("YP80010001");
        IhApp.screen(app, MedicalOrderDetailActivity.class);
        IhApp.until(app, () -> app.find("收货人：张三") != null);
        assertNotNull(app.find("收货地址：浙江省杭州市西湖区湖滨路1号"));
        assertNotNull(app.find("查看物流"));
        assertNotNull(app.find("确认收货"));
        assertNull(app.find("取药凭证"));
        assertNotNull(app.find("￥34.00"));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // The pixels are copied as ARGB ints. RGBLuminanceSource turns them into brightness,
        // HybridBinarizer splits them into black and white, and MultiFormatReader tries the known
        // formats. If no code is found, decode throws and the test fails.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        return result.getText();
    }
}
