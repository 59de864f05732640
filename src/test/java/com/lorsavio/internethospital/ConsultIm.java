package com.lorsavio.internethospital;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.netease.nimlib.ImClient;
import com.netease.nimlib.server.ImServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the consultation chats: the logged-in app with the permissions the chat screens
 * ask for granted (as the user does on the device), the doctor's side of a session (what the
 * doctor's IM client sends) and what the message list of the current screen shows.
 */
public final class ConsultIm {

    private ConsultIm() {
    }

    /**
     * The app started and logged in with the demo account from the My tab, which runs the app
     * login, then the internet-hospital login (getIMToken) and the IM login.
     */
    public static AppDriver loggedIn() {
        AppDriver app = IhApp.loggedIn();
        IhApp.until(app, () -> ImClient.get().getAccount() != null && AccountSharpref.getInstance().isHaveToken());
        return app;
    }

    /**
     * A new consultation order of the demo account (patient p001) with doctor doc001 in the server
     * store, so each test has its own order and chat: itemCode 01 picture / 02 video, conStatus as
     * given; a consulting order started an hour ago, a video order is on the day after tomorrow.
     */
    public static JSONObject newOrder(String itemCode, String conStatus) {
        long now = System.currentTimeMillis();
        JSONObject order = new JSONObject(true);
        String id = "od" + AppDriver.server().newId();
        order.put("orderDetailId", id);
        order.put("orderNo", "WZ" + id);
        order.put("userId", "u001");
        order.put("mpiId", "p001");
        order.put("doctorId", "doc001");
        order.put("doctorAvatar", "");
        order.put("doctorOnlineExtraId", "1");
        order.put("itemCode", itemCode);
        order.put("descr", "最近一周活动后胸闷气短");
        order.put("conStatus", conStatus);
        order.put("payStatus", "12");
        order.put("orderAmount", "20.00");
        order.put("commentStatus", "0");
        order.put("score", 0);
        order.put("doctorReplyFlag", 0);
        order.put("createAt", now - 2 * 3600000L);
        if ("52".equals(conStatus)) {
            order.put("firstConAt", now - 3600000L);
            order.put("consultStartAt", now - 3600000L);
        }
        if ("02".equals(itemCode)) {
            order.put("startTime", now + 2 * 86400000L);
            order.put("endTime", now + 2 * 86400000L + 1800000L);
        }
        AppDriver.server().table("consultOrders").add(order);
        return order;
    }

    public static JSONObject order(String orderDetailId) {
        return AppDriver.server().find("consultOrders", "orderDetailId", orderDetailId);
    }

    /** The IM account of the order's doctor. */
    public static String doctorAccId(String orderDetailId) {
        return AppDriver.server().find("imAccounts", "doctorId", order(orderDetailId).getString("doctorId")).getString("accId");
    }

    /**
     * A custom message of the order's doctor to the logged-in patient, as the doctor's client sends
     * it: body {"type":type,"data":data}, remote extension {buzId, buzType} (30 picture, 40 video).
     */
    public static ImServer.Record doctorSends(AppDriver app, String orderDetailId, int type, JSONObject data) {
        JSONObject body = new JSONObject(true);
        body.put("type", type);
        body.put("data", data);
        ImServer.Record record = ImServer.sendFromDoctor(doctorAccId(orderDetailId), ImClient.get().getAccount(),
                "CUSTOM", body.toJSONString(), ext(orderDetailId));
        app.settle();
        return record;
    }

    /** A text message of the order's doctor to the logged-in patient. */
    public static ImServer.Record doctorSendsText(AppDriver app, String orderDetailId, String text) {
        ImServer.Record record = ImServer.sendFromDoctor(doctorAccId(orderDetailId), ImClient.get().getAccount(),
                "TEXT", text, ext(orderDetailId));
        app.settle();
        return record;
    }

    private static String ext(String orderDetailId) {
        JSONObject ext = new JSONObject(true);
        ext.put("buzId", orderDetailId);
        ext.put("buzType", "02".equals(order(orderDetailId).getString("itemCode")) ? "40" : "30");
        return ext.toJSONString();
    }

    public static JSONObject data(Object... keyValues) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    /** The message list of the current screen's chat. */
    public static RecyclerView messageList(AppDriver app) {
        Activity screen = app.current();
        return (RecyclerView) screen.findViewById(com.netease.nim.uikit.R.id.messageListView);
    }

    /** The shown item views of the message list, oldest first (the list is laid out on a tall screen). */
    public static List<View> shownItems(AppDriver app) {
        RecyclerView list = messageList(app);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                items.add(list.getChildAt(i));
            }
        }
        return items;
    }

    /** The texts of one item view, joined by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts of all shown items, one item a line. */
    public static String shownTexts(AppDriver app) {
        StringBuilder out = new StringBuilder();
        for (View item : shownItems(app)) {
            out.append(texts(item)).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (out.length() > 0) {
                out.append(" | ");
            }
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
