/*
 * Drives the logged-in app through the parcel of a delivery order, checking both the screens and
 * the server records that the app changes. Before each test, the setup rewrites order YP80010001
 * and parcel ES0001. One test opens the parcel's tracks from the order detail and checks three
 * track states in order. The other confirms receipt and checks what that changes on the order and
 * the parcel.
 */
package com.lorsavio.internethospital.subvisit.logistics;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The parcel of delivery order YP80010001 (待收货): its tracks, then the receipt. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {

    /**
     * Both are read again after the app acts, and confirmReceipt waits for and asserts changes in
     * them, so they must be the records the app's requests update.
     */
    JSONObject order;
    JSONObject parcel;

    /** The parcel is out for delivery and not signed for. */
    @Before
    public void parcelOnItsWay() {
        order = AppDriver.server().find("recipeOrders", "orderNo", "YP80010001");
        // The status code and its text are set together, so the list and the detail agree that the
        // order is 待收货.
        order.put("orderStatus", "22");
        order.put("orderStatusText", "待收货");
        parcel = AppDriver.server().find("expressOrders", "orderShipId", "ES0001");
        JSONArray tracks = parcel.getJSONObject("expressInfo").getJSONArray("expressQueryData");
        // An explicit Iterator is needed because removing from the array inside a for-each loop
        // would throw ConcurrentModificationException. Every track with statusCode "3" is dropped,
        // which is the same value confirmReceipt later expects as the parcel status.
        for (Iterator<Object> it = tracks.iterator(); it.hasNext(); ) {
            if ("3".equals(((JSONObject) it.next()).getString("statusCode"))) {
                it.remove();
            }
        }
        // The parcel starts at "5", so the "3" asserted after receipt can only come from the app's
        // confirmation.
        parcel.getJSONObject("expressInfo").put("status", "5");
        parcel.put("currentInfo", "快件正在派送中，派送员：王师傅 13900000000");
    }

    /** Order detail -> 查看物流 -> the parcel -> its tracks, newest first. */
    @Test
    public void parcelTracksNewestFirst() {
        AppDriver app = IhApp.loggedIn();
        ArouterGroup.medicalOrderDetail("YP80010001");
        IhApp.screen(app, MedicalOrderDetailActivity.class);
        IhApp.tapWhenShown(app, "查看物流");
        IhApp.screen(app, LogisticsListActivity.class);
        IhApp.tapWhenShown(app, "订单编号  SF1300000001");
        IhApp.screen(app, LogisticsDetailActivity.class);
        IhApp.until(app, () -> app.find("顺丰速运") != null);
        assertNotNull(app.find("SF1300000001"));
        RecyclerView tracks = (RecyclerView) app.find("recyclerView");
        // Rows are laid out only after the load finishes, so the test waits for exactly the three
        // tracks left after setup before reading positions 0 to 2.
        IhApp.until(app, () -> tracks.getChildCount() == 3);
        assertEquals("派送中", state(tracks, 0));
        assertEquals("运输中", state(tracks, 1));
        assertEquals("已揽收", state(tracks, 2));
    }

    /** 确认收货 -> 已收到货: the order is done and the parcel gets its signed-for track. */
    @Test
    public void confirmReceipt() {
        AppDriver app = IhApp.loggedIn();
        ArouterGroup.medicalOrderDetail("YP80010001");
        IhApp.screen(app, MedicalOrderDetailActivity.class);
        IhApp.tapWhenShown(app, "确认收货");
        app.tap("已收到货");
        // Confirmation finishes asynchronously, so the toast and the parcel are checked only after
        // the order reaches "05".
        IhApp.until(app, () -> "05".equals(order.getString("orderStatus")));
        assertEquals("3", parcel.getJSONObject("expressInfo").getString("status"));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已签收", parcel.getString("currentInfo"));
    }

    private static String state(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows already on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvState)).getText().toString();
    }
}
