/*
 * Drives the drug-store picker for recipe RP001 end to end. One test fakes a device fix, computes
 * the expected nearest-first order from the server's drugstores table, and compares each bound
 * row. The other grants location but gives no fix, goes through the manual place search, and
 * checks that the chosen place's coordinates come back. Both read the pick from the "param" extra
 * of the activity result, parsed as SelfPickResponse.
 */
package com.lorsavio.internethospital.business.selfpick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.business.selfpick.net.SelfPickResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking the store to take the drugs of recipe RP001 at, near where the device is. */
@RunWith(RobolectricTestRunner.class)
public class SelfPickTest {

    /**
     * The faked device position, used both for the fix and as the origin of the expected distance
     * ordering.
     */
    static final double LAT = 30.2745, LNG = 120.1635;

    /** The stores come nearest first from the device's position; the picked one goes back with that position. */
    @Test
    public void storesNearestFirstAndPicked() {
        AppDriver app = IhApp.loggedIn();
        // The fix is set before the screen opens, so the first store query already uses it.
        AppDriver.locate(LAT, LNG);
        SelfPickActivity pick = (SelfPickActivity) app.open(selfPick(null));
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // The comparison loop below assumes exactly six stores, so it waits for all six to load.
        IhApp.until(app, () -> list.getAdapter().getItemCount() == 6);

        List<JSONObject> stores = new ArrayList<>();
        for (Object o : AppDriver.server().table("drugstores")) {
            stores.add((JSONObject) o);
        }
        // Sorting uses the same formula the screen is expected to follow, so the row order must
        // match name for name.
        stores.sort((a, b) -> Double.compare(distance(a), distance(b)));
        for (int i = 0; i < stores.size(); i++) {
            // RecyclerView binds only rows near the viewport, so each position is scrolled to and
            // awaited before its title is read.
            list.scrollToPosition(i);
            app.settle();
            int position = i;
            IhApp.until(app, () -> list.findViewHolderForAdapterPosition(position) != null);
            assertEquals(stores.get(i).getString("storeName"),
                    ((android.widget.TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(
                            com.lorsavio.internethospital.R.id.tvTitle)).getText().toString());
        }
        list.scrollToPosition(0);
        app.settle();

        app.tap("武林广场药店");
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        SelfPickResponse picked = JSON.parseObject(shadowOf(pick).getResultIntent().getStringExtra("param"), SelfPickResponse.class);
        assertEquals("ds002", picked.storeId);
        // The returned coordinates are the device's position, not the picked store's.
        assertEquals(LAT, picked.latitude, 1e-9);
        assertEquals(LNG, picked.longitude, 1e-9);
    }

    /**
     * Without a position fix (none within 10 s) the screen offers to choose a place by hand: the place search looks in
     * the app's city (深圳) only; a place picked there lists the stores nearest that place first.
     */
    @Test
    public void noFixOffersManualPlace() {
        AppDriver app = IhApp.loggedIn();
        // location allowed, but the device gets no fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelfPickActivity pick = (SelfPickActivity) app.open(selfPick(null));
        IhApp.until(app, () -> app.find("定位失败，请检查定位权限或手动选择地址") != null);
        app.tap("手动选择地址");
        IhApp.screen(app, LocationSearchActivity.class);
        app.type("etkeyWord", "武林广场");
        app.enter("etkeyWord");
        // A keyword that names a place outside the app's city gives the empty-result message.
        IhApp.until(app, () -> app.find("没有找到相关地址，换个关键字试试") != null);
        app.type("etkeyWord", "公园");
        app.enter("etkeyWord");
        IhApp.tapWhenShown(app, "深圳湾公园");
        IhApp.screen(app, SelfPickActivity.class);
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        IhApp.until(app, () -> list.getAdapter().getItemCount() == 6);
        app.tap("滨江康民药房");
        SelfPickResponse picked = JSON.parseObject(shadowOf(pick).getResultIntent().getStringExtra("param"), SelfPickResponse.class);
        // These are the chosen park's coordinates, which replace the missing device fix.
        assertEquals(22.5045, picked.latitude, 1e-9);
        assertEquals(113.9528, picked.longitude, 1e-9);
    }

    private static Intent selfPick(SelfPickResponse before) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfPickActivity.class);
        // The previous pick travels as JSON in the same "param" extra that carries the result
        // back.
        intent.putExtra("param", JSON.toJSONString(before));
        intent.putExtra("recipeId", "RP001");
        intent.putExtra("personName", "张三");
        intent.putExtra("personPhone", "13800000001");
        return intent;
    }

    /**
     * Computes the haversine central angle in radians, leaving out the Earth radius because only
     * the ordering matters. For example, a store exactly one degree north of LAT gives dp ≈
     * 0.01745, dl = 0, a ≈ 7.6e-5 and a result of ≈ 0.01745 rad.
     */
    private static double distance(JSONObject store) {
        double p1 = Math.toRadians(LAT), p2 = Math.toRadians(store.getDoubleValue("latitude"));
        double dp = p2 - p1, dl = Math.toRadians(store.getDoubleValue("longitude") - LNG);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
