/*
 * Stand-in for the hospital's server (part of HospitalServer): the internet-hospital consultation
 * services - the IM account of the logged-in user, picture/video consultation orders (detail,
 * read mark, cancel, end) and the drugstores a recipe can be picked up at, nearest first.
 *
 * Tables (stubs/data/consult.json): imAccounts {userId | doctorId, accId, token, name, avatar},
 * consultOrders {orderDetailId, userId, mpiId, doctorId, itemCode 01 picture / 02 video, conStatus, ...},
 * drugstores {storeId, storeName, storeAddress, phone, latitude, longitude}.
 * A seed field named <field>MinutesFromNow becomes <field> = now + minutes (epoch ms) when the
 * server starts, so seeded orders keep their state whenever the stand-in runs.
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.stub.server.HospitalServer.ServiceError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class ConsultServices {

    /** 咨询状态 */
    static final String WAIT_PAY = "11", CANCELLED = "12", EXPIRED = "15", WAIT_ACCEPT = "50",
            WAIT_VIDEO = "51", CONSULTING = "52", FINISHED = "53", PATIENT_CANCELLED = "45";
    /** 图文咨询从开始起可进行的时长 */
    static final long CONSULT_MILLIS = 24L * 60 * 60 * 1000;
    /** 自取药店每页条数 */
    static final int STORE_PAGE = 10;

    private ConsultServices() {
    }

    static void register(final HospitalServer s) {
        long now = System.currentTimeMillis();
        for (Object o : s.table("consultOrders")) {
            resolveRelativeTimes((JSONObject) o, now);
        }

        // 云信账号: [productCode] -> ImAccVo {accId, token, name, avatar}; 首次调用时为本人开户
        s.register("cas_ih_szmb.neteaseService", "getIMToken", c -> {
            JSONObject user = c.user();
            if (c.str(0) == null || c.str(0).isEmpty()) throw CoreServices.fail("缺少产品编号");
            return imAccount(s, user);
        });

        // 咨询订单详情: [orderDetailId] -> OrderDetailResponse
        s.register("cas_ih_szmb.askOrderService", "detail", c -> {
            JSONObject order = ownOrder(s, c.user(), c.str(0));
            expireIfOver(order);
            return detail(s, c.user(), order);
        });

        // 更新已读: [orderDetailId, 时间(ms)] -> 记下患者读到的时间
        s.register("cas_ih_szmb.doctorConsultService", "updateMsg", c -> {
            JSONObject order = ownOrder(s, c.user(), c.str(0));
            order.put("patientReadAt", parseTime(c.str(1)));
            return null;
        });

        // 取消咨询: [{orderDetailId, itemCode, userType, reason}]
        // 待接诊可取消；视频咨询待视频时只能在预约当天之前取消；已付费的退款
        s.register("cas_ih_szmb.consultService", "cancelConsult", c -> {
            JSONObject req = c.obj(0);
            if (req == null) throw CoreServices.fail("缺少订单信息");
            JSONObject order = ownOrder(s, c.user(), req.getString("orderDetailId"));
            String status = order.getString("conStatus");
            if (WAIT_VIDEO.equals(status)) {
                if (System.currentTimeMillis() >= startOfDay(order.getLongValue("startTime"))) {
                    throw CoreServices.fail("视频咨询当天起不能取消订单");
                }
            } else if (!WAIT_ACCEPT.equals(status)) {
                throw CoreServices.fail("订单当前状态不能取消");
            }
            setStatus(order, PATIENT_CANCELLED);
            order.put("cancelReason", req.getString("reason"));
            order.put("cancelAt", System.currentTimeMillis());
            if ("12".equals(order.getString("payStatus"))) {
                order.put("payStatus", "13"); // 已支付 -> 退款中
            }
            return null;
        });

        // 结束咨询: [{orderDetailId, itemCode, userType}] 咨询中 -> 已完成, 待评价
        s.register("cas_ih_szmb.consultService", "endConsult", c -> {
            JSONObject req = c.obj(0);
            if (req == null) throw CoreServices.fail("缺少订单信息");
            JSONObject order = ownOrder(s, c.user(), req.getString("orderDetailId"));
            if (!CONSULTING.equals(order.getString("conStatus"))) {
                throw CoreServices.fail("订单当前状态不能结束咨询");
            }
            setStatus(order, FINISHED);
            order.put("consutleEndAt", System.currentTimeMillis());
            order.put("commentStatus", "2");
            order.put("commentStatusText", "待评价");
            return null;
        });

        // 自取药店: [{recipeId, name, phone, longitude, latitude, endStoreId}] -> {storeList, endStoreId}
        // 按到所给位置的距离由近到远，每页 STORE_PAGE 家，endStoreId 为上一页最后一家
        s.register("cas_ih_szmb.recipeService", "getDrugstoreList", c -> {
            c.user();
            JSONObject req = c.obj(0);
            if (req == null || req.getString("latitude") == null || req.getString("longitude") == null) {
                throw CoreServices.fail("缺少位置信息");
            }
            final double lat = req.getDoubleValue("latitude");
            final double lng = req.getDoubleValue("longitude");
            List<JSONObject> stores = new ArrayList<>();
            for (Object o : s.table("drugstores")) {
                stores.add((JSONObject) o);
            }
            stores.sort(Comparator.comparingDouble((JSONObject st) -> distanceMeters(lat, lng,
                    st.getDoubleValue("latitude"), st.getDoubleValue("longitude"))));
            int from = 0;
            String endStoreId = req.getString("endStoreId");
            if (endStoreId != null && !endStoreId.isEmpty()) {
                for (int i = 0; i < stores.size(); i++) {
                    if (endStoreId.equals(stores.get(i).getString("storeId"))) from = i + 1;
                }
            }
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + STORE_PAGE, stores.size()); i++) {
                JSONObject st = stores.get(i);
                JSONObject row = new JSONObject(true);
                for (String k : Arrays.asList("storeId", "storeName", "storeAddress", "phone", "latitude", "longitude")) {
                    row.put(k, st.get(k));
                }
                page.add(row);
            }
            JSONObject result = new JSONObject(true);
            result.put("storeList", page);
            result.put("endStoreId", page.isEmpty() ? endStoreId : page.getJSONObject(page.size() - 1).getString("storeId"));
            return result;
        });
    }

    /** The account's IM account, opened on first use. */
    static JSONObject imAccount(HospitalServer s, JSONObject user) {
        JSONObject acc = s.find("imAccounts", "userId", user.getString("userId"));
        if (acc == null) {
            JSONObject person = s.find("persons", "mpiId", user.getString("mpiId"));
            acc = new JSONObject(true);
            acc.put("userId", user.getString("userId"));
            acc.put("accId", "pat_" + user.getString("userId"));
            acc.put("token", UUID.randomUUID().toString().replace("-", ""));
            acc.put("name", person != null ? person.getString("personName") : user.getString("userName"));
            acc.put("avatar", person != null && person.getString("avatar") != null && !person.getString("avatar").isEmpty()
                    ? s.fileUrl(person.getString("avatar")) : "");
            s.table("imAccounts").add(acc);
        }
        JSONObject vo = new JSONObject(true);
        for (String k : Arrays.asList("accId", "token", "name", "avatar")) vo.put(k, acc.get(k));
        return vo;
    }

    /** The user's consultation order; another user's or an unknown id is "not found". */
    static JSONObject ownOrder(HospitalServer s, JSONObject user, String orderDetailId) {
        if (orderDetailId == null || orderDetailId.isEmpty()) throw CoreServices.fail("缺少订单编号");
        JSONObject order = s.find("consultOrders", "orderDetailId", orderDetailId);
        if (order == null || !user.getString("userId").equals(order.getString("userId"))) {
            throw CoreServices.fail("订单不存在");
        }
        return order;
    }

    /** A picture consultation ends by itself 24 hours after it started. */
    static void expireIfOver(JSONObject order) {
        if (CONSULTING.equals(order.getString("conStatus")) && "01".equals(order.getString("itemCode"))
                && order.getLong("consultStartAt") != null
                && order.getLongValue("consultStartAt") + CONSULT_MILLIS <= System.currentTimeMillis()) {
            setStatus(order, FINISHED);
            order.put("consutleEndAt", order.getLongValue("consultStartAt") + CONSULT_MILLIS);
            order.put("commentStatus", "2");
            order.put("commentStatusText", "待评价");
        }
    }

    static JSONObject detail(HospitalServer s, JSONObject user, JSONObject order) {
        JSONObject d = new JSONObject(true);
        d.putAll(order);
        d.remove("mpiId");
        d.remove("patientReadAt");
        JSONObject doctor = s.find("doctors", "doctorId", order.getString("doctorId"));
        if (doctor != null) {
            d.put("doctorName", doctor.getString("name"));
            d.put("deptId", doctor.getString("deptId"));
            d.put("orgId", doctor.getString("orgId"));
            JSONObject dept = s.find("depts", "deptId", doctor.getString("deptId"));
            if (dept != null) d.put("deptName", dept.getString("deptName"));
        }
        JSONObject docAcc = s.find("imAccounts", "doctorId", order.getString("doctorId"));
        d.put("doctorAccId", docAcc != null ? docAcc.getString("accId") : null);
        d.put("doctorAccName", docAcc != null ? docAcc.getString("name") : null);
        d.put("patientAccId", imAccount(s, user).getString("accId"));
        JSONObject person = s.find("persons", "mpiId", order.getString("mpiId"));
        if (person != null) {
            JSONObject member = new JSONObject(true);
            member.put("name", person.getString("personName"));
            d.put("patientMember", member);
        }
        d.put("userName", user.getString("userName"));
        d.put("conStatusText", statusText(order.getString("conStatus"), order.getString("itemCode")));
        d.put("itemCodeText", "02".equals(order.getString("itemCode")) ? "视频咨询" : "图文咨询");
        d.put("serverTime", System.currentTimeMillis());
        return d;
    }

    static void setStatus(JSONObject order, String status) {
        order.put("conStatus", status);
    }

    static String statusText(String status, String itemCode) {
        if (status == null) return null;
        switch (status) {
            case WAIT_PAY:
                return "待支付";
            case WAIT_ACCEPT:
                return "待接诊";
            case WAIT_VIDEO:
                return "待视频";
            case CONSULTING:
                return "02".equals(itemCode) ? "视频中" : "咨询中";
            case FINISHED:
                return "已完成";
            case PATIENT_CANCELLED:
                return "患者取消";
            case CANCELLED:
                return "已取消";
            case EXPIRED:
                return "已过期";
            default:
                return status;
        }
    }

    static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static long parseTime(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ServiceError(HospitalServer.CODE_BUSINESS, "时间格式错误: " + value);
        }
    }

    /** Great-circle distance in meters. */
    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Seed fields <name>MinutesFromNow -> <name> = now + minutes, in epoch ms. */
    static void resolveRelativeTimes(JSONObject row, long now) {
        for (String key : new ArrayList<>(row.keySet())) {
            if (key.endsWith("MinutesFromNow")) {
                long minutes = row.getLongValue(key);
                row.remove(key);
                row.put(key.substring(0, key.length() - "MinutesFromNow".length()), now + minutes * 60000L);
            }
        }
    }
}
