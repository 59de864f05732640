package com.dallavan.lorsavio.appoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.wisecommonlib.AppLogin;
import com.lorsavio.stub.server.HospitalServer;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Steps of the appointment tests: the app signed in with the demo account, the Home tab's page
 * opening an appointment route through its js bridge (as its entries do), taps inside list rows,
 * and the server stand-in's schedules and registrations (saved before a test, put back after it,
 * since the store lives as long as the JVM).
 */
public final class AppointApp {

    public static final String DEPT_ROUTE = "/wise_businessAppoint/AppointDeptActivity";
    public static final String ORDER_ROUTE = "/wise_businessAppoint/AppointOrderFragmentActivity";

    private static final String[] TABLES = {"regPlans", "registrations"};

    private AppointApp() {
    }

    /** The app started and signed in with the demo account, on its main screen. */
    public static AppDriver loggedIn() {
        return AppLogin.loggedIn();
    }

    /** The Home tab's page opens a route of the app, as its entries do (wiseJsInterface.gotoActivity). */
    public static void fromHome(AppDriver app, String route) {
        app.tab(1);
        app.link(route);
    }

    /** Taps the view with the id name in the given row (adapter position) of the shown list with the id name. */
    public static void tapInRow(AppDriver app, String listId, int row, String viewId) {
        RecyclerView list = (RecyclerView) app.find(listId);
        View item = list.getLayoutManager().findViewByPosition(row);
        assertNotNull("no row " + row + " in " + listId, item);
        int id = item.getResources().getIdentifier(viewId, "id", item.getContext().getPackageName());
        item.findViewById(id).performClick();
        app.settle();
    }

    public static String text(AppDriver app, String idName) {
        View view = app.find(idName);
        assertNotNull("not shown: " + idName, view);
        return ((TextView) view).getText().toString();
    }

    public static String toast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? null : toast.toString();
    }

    public static void assertScreen(AppDriver app, Class<?> screen) {
        assertEquals(screen.getSimpleName(), app.current().getClass().getSimpleName());
    }

    public static HospitalServer server() {
        return AppDriver.server();
    }

    /** The source (numbered slot) timeId of the schedule seqId in the server's store. */
    public static JSONObject source(String seqId, String timeId) {
        for (Object o : server().find("regPlans", "seqId", seqId).getJSONArray("sources")) {
            if (timeId.equals(((JSONObject) o).getString("timeId"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no source " + seqId + "/" + timeId);
    }

    public static int available(String seqId, String timeId) {
        return source(seqId, timeId).getIntValue("availableCount");
    }

    /** Registrations in the store for the schedule seqId and the person mpiId. */
    public static List<JSONObject> registrations(String seqId, String mpiId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : server().findAll("registrations", "seqId", seqId)) {
            if (mpiId.equals(r.getString("mpiId"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A copy of the schedules and registrations, for {@link #restore}. */
    public static String[] save() {
        String[] copy = new String[TABLES.length];
        for (int i = 0; i < TABLES.length; i++) {
            copy[i] = server().table(TABLES[i]).toJSONString();
        }
        return copy;
    }

    public static void restore(String[] copy) {
        for (int i = 0; i < TABLES.length; i++) {
            JSONArray table = server().table(TABLES[i]);
            table.clear();
            table.addAll(JSON.parseArray(copy[i]));
        }
    }
}
