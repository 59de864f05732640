/*
 * Stand-in for the hospital's server (part of HospitalServer): the internet-hospital revisit
 * services - patients of the account, HIS visit records and their recipes, doctor schedules, the
 * revisit submit upload (sick/health info and pictures), revisit orders and their states, pay ways
 * and pay orders, platform recipes (list, pre-settlement, stock plan), recipe (medicine) orders,
 * logistics, evaluations, hospital detail, health info and vouchers.
 *
 * Tables (stubs/data/revisit.json): hisVisitRecords, hisRecipes, doctorOnlineItems, doctorSchedules,
 * revisits, revisitRecipes, recipePrecals, recipeOrders, expressOrders, ihPayOrders, ihPayChannels,
 * ihVouchers, ihComments, healthinfos, healthinfoSpecials, orgIntros, shipFeeRules, drugstoreStocks;
 * it reads persons, doctors, depts, orgs, regions, imAccounts and drugstores of the other files.
 * Seed times: a field <f>MinutesFromNow becomes <f> = now + minutes (epoch ms), a field
 * <f>TimeFromNow becomes <f> = "yyyy-MM-dd HH:mm:ss" of now + minutes, and a schedule's dayOffset +
 * startClock/endClock become its workDate/startTime/endTime, so seeded orders keep their state.
 *
 * Pay: payOrder records the pay order and hands back the channel's pay parameters; the pay itself is
 * a third-party service, so an order stays unpaid (notifyPayResult "6") until its ihPayOrders row's
 * payStatus is set to "1" - only tests do that (server.find("ihPayOrders", "orderNo", no)
 * .put("payStatus", "1")); the next notifyPayResult then moves the order on (revisit 11 -> 01,
 * recipe order 11 -> 21 delivery / 23 self pick). A free voucher pays a revisit in full.
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.stub.server.HospitalServer.Reply;
import com.lorsavio.stub.server.HospitalServer.ServiceError;
import com.lorsavio.stub.server.HospitalServer.StoredFile;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** The server stand-in's services of internet-hospital revisits (booking, pay, records, orders, recipes, logistics, evaluation). */
final class RevisitServices {

    static final String PATIENT = "cas_ih_szmb.patientMemberService";
    static final String REVISIT = "cas_ih_szmb.revisitService";
    static final String REVISIT_ORDER = "cas_ih_szmb.revisitOrderService";
    static final String RECIPE = "cas_ih_szmb.recipeService";
    static final String RECIPE_ORDER = "cas_ih_szmb.recipeOrderService";
    static final String ORDER = "cas_ih_szmb.orderService";
    static final String EXPRESS = "cas_ih_szmb.expressService";
    static final String COMMENT = "cas_ih_szmb.doctorOnlineCommentService";
    static final String VOUCHER = "cas_ih_szmb.voucherH5Service";
    static final String ORG = "cas_ih_szmb.orgService";
    static final String HEALTH = "cas_ih_szmb.healthinfoService";
    static final String SCHEDULE = "cas_ih_szmb.docScheduleService";

    /** 复诊单状态 */
    static final String WAIT_PAY = "11", WAIT_RECEPTION = "01", IN_REVISIT = "02", CANCELLED = "03", COMPLETE = "05";
    /** 药品订单状态 */
    static final String WAIT_SEND = "21", WAIT_RECEIVE = "22", WAIT_TAKE = "23";
    /** 取药方式 */
    static final String POST_SELF = "1", POST_LOGISTIC = "4";
    /** 支付结果: 1 已支付, 6 未支付 */
    static final String PAID = "1", UNPAID = "6";
    /** 下单后的支付时限 */
    static final long PAY_MILLIS = 15 * 60 * 1000L;
    static final long DAY = 24 * 3600 * 1000L;
    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final List<String> SEED_TABLES = Arrays.asList("hisVisitRecords", "hisRecipes", "doctorSchedules",
            "revisits", "revisitRecipes", "recipeOrders", "expressOrders", "ihPayOrders", "ihVouchers", "ihComments");

    private RevisitServices() {
    }

    static void register(final HospitalServer s) {
        long now = System.currentTimeMillis();
        for (String table : SEED_TABLES) {
            for (Object row : s.table(table)) resolveSeedTimes((JSONObject) row, now);
        }
        for (Object o : s.table("doctorSchedules")) resolveSchedule((JSONObject) o, now);
        patients(s);
        booking(s);
        revisits(s);
        pay(s);
        recipes(s);
        recipeOrders(s);
        logistics(s);
        comments(s);
        healthAndOrg(s);
    }

    // ================================================================== patients

    private static void patients(final HospitalServer s) {
        // 就诊人列表: [] -> [PersonVo], 本人在前
        s.register(PATIENT, "getPatientList", c -> {
            JSONObject user = c.user();
            List<JSONObject> own = s.findAll("persons", "ownerId", user.getString("userId"));
            own.sort(Comparator.comparing((JSONObject p) -> !"0".equals(p.getString("relation"))));
            JSONArray out = new JSONArray();
            for (JSONObject p : own) out.add(personVo(s, p));
            return out;
        });

        // 就诊人 mpiId: [PersonVo json] -> mpiId; 已有的按 mpiId/证件号找到, 否则在主索引中建档
        s.register(PATIENT, "getPersonMpiId", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0);
            if (req == null || isEmpty(req.getString("personName"))) throw fail("缺少就诊人姓名");
            String mpiId = req.getString("mpiId");
            if (!isEmpty(mpiId)) {
                return ownPerson(s, user, mpiId).getString("mpiId");
            }
            String idCard = req.getString("idCard");
            if (!isEmpty(idCard)) {
                // the account's own persons first, then the rest of the index
                List<JSONObject> all = new ArrayList<>(s.findAll("persons", "ownerId", user.getString("userId")));
                for (Object o : s.table("persons")) {
                    if (!all.contains(o)) all.add((JSONObject) o);
                }
                for (JSONObject p : all) {
                    JSONObject cert = p.getJSONObject("certificate");
                    if (cert != null && idCard.equals(cert.getString("certificateNo"))) {
                        if (!req.getString("personName").equals(p.getString("personName"))) {
                            throw fail("姓名与证件号不一致");
                        }
                        return p.getString("mpiId");
                    }
                }
            }
            JSONObject p = new JSONObject(true);
            p.put("mpiId", "p" + s.newId());
            p.put("ownerId", user.getString("userId"));
            fillPerson(p, req);
            s.table("persons").add(p);
            return p.getString("mpiId");
        });

        // 保存就诊人: [PersonVo] -> 按 mpiId 更新本账号的就诊人, 没有则新增
        s.register(PATIENT, "saveFamilyMember", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0);
            if (req == null || isEmpty(req.getString("personName"))) throw fail("缺少就诊人姓名");
            JSONObject p;
            if (!isEmpty(req.getString("mpiId"))) {
                p = ownPerson(s, user, req.getString("mpiId"));
            } else {
                p = new JSONObject(true);
                p.put("mpiId", "p" + s.newId());
                p.put("ownerId", user.getString("userId"));
                s.table("persons").add(p);
            }
            fillPerson(p, req);
            return null;
        });

        // 就诊人信息(含地址文字, 作默认收货地址): [mpiId] -> PersonVo
        s.register(PATIENT, "getPersonInfo", c -> personVo(s, ownPerson(s, c.user(), c.str(0))));
    }

    /** Copies the editable PersonVo fields of a request into a person row. */
    private static void fillPerson(JSONObject p, JSONObject req) {
        p.put("personName", req.getString("personName"));
        for (String k : Arrays.asList("sex", "phoneNo", "relation", "address", "province", "city", "district", "street")) {
            if (req.containsKey(k)) p.put(k, req.getString(k));
        }
        Object dob = req.get("dob");
        if (dob instanceof Number) {
            p.put("dob", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(((Number) dob).longValue()));
        } else if (dob instanceof String && ((String) dob).length() >= 10) {
            p.put("dob", ((String) dob).substring(0, 10));
        }
        if (!isEmpty(req.getString("idCard"))) {
            JSONObject cert = new JSONObject(true);
            cert.put("certificateType", isEmpty(req.getString("idCardType")) ? "01" : req.getString("idCardType"));
            cert.put("certificateTypeText", isEmpty(req.getString("idCardTypeText")) ? "身份证" : req.getString("idCardTypeText"));
            cert.put("certificateNo", req.getString("idCard"));
            p.put("certificate", cert);
        }
        if (p.getString("certified") == null) p.put("certified", "0");
    }

    /** A person row as the app's PersonVo. */
    static JSONObject personVo(HospitalServer s, JSONObject p) {
        JSONObject v = new JSONObject(true);
        for (String k : Arrays.asList("mpiId", "personName", "sex", "phoneNo", "avatar", "relation", "address",
                "province", "city", "district", "street")) {
            v.put(k, p.get(k));
        }
        v.put("provinceText", regionText(s, p.getString("province"), "province"));
        v.put("cityText", regionText(s, p.getString("city"), "city"));
        v.put("districtText", regionText(s, p.getString("district"), "district"));
        v.put("streetText", "");
        if (v.getString("address") == null) v.put("address", "");
        Long dob = dobMillis(p.getString("dob"));
        if (dob != null) {
            v.put("dob", dob);
            v.put("age", age(dob));
        }
        JSONObject cert = p.getJSONObject("certificate");
        if (cert != null) {
            v.put("certificate", cert);
            v.put("idCard", cert.getString("certificateNo"));
            v.put("idCardType", cert.getString("certificateType"));
            v.put("idCardTypeText", cert.getString("certificateTypeText"));
        }
        v.put("dv", "1".equals(p.getString("certified")));
        v.put("registered", false);
        return v;
    }

    private static String regionText(HospitalServer s, String code, String level) {
        JSONObject r = s.find("regions", "regionCode", code);
        return r == null || r.getString(level) == null ? "" : r.getString(level);
    }

    static JSONObject ownPerson(HospitalServer s, JSONObject user, String mpiId) {
        JSONObject p = s.find("persons", "mpiId", mpiId);
        if (p == null || !user.getString("userId").equals(p.getString("ownerId"))) throw fail("就诊人不存在");
        return p;
    }

    // ================================================================== booking

    private static void booking(final HospitalServer s) {
        // HIS 就诊记录: [null, mpiId, standardDeptId] -> [VisitRecordVo], 新的在前; 姓名与医院留存不一致 -> "99"
        s.register(REVISIT, "findDiagnosisRecords", c -> {
            JSONObject person = ownPerson(s, c.user(), c.str(1));
            String deptId = c.str(2);
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject r : s.findAll("hisVisitRecords", "mpiId", person.getString("mpiId"))) {
                if (!person.getString("personName").equals(r.getString("patientName"))) {
                    throw new ServiceError("99", "当前就诊人姓名与医院留存的信息不一致");
                }
                if (deptId != null && !deptId.equals(r.getString("standardDeptId"))) continue;
                JSONObject vo = copy(r);
                vo.remove("patientName");
                vo.put("recipeNum", hisRecipes(s, r.getString("orgId"), r.getString("visitId"), r.getString("patientId")).size());
                records.add(vo);
            }
            records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("visitDateTime")).reversed());
            return new JSONArray(new ArrayList<Object>(records));
        });

        // 医生排班: [{doctorId, startTime, scheduleType}] -> {total, data}, 仅该时间之后且有余号的
        s.register(SCHEDULE, "pageDoctorSchedule", c -> {
            c.user();
            JSONObject req = c.obj(0);
            if (req == null || isEmpty(req.getString("doctorId"))) throw fail("缺少医生");
            long from = parseTime(req.getString("startTime"), System.currentTimeMillis());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sc : s.findAll("doctorSchedules", "doctorId", req.getString("doctorId"))) {
                if (req.getString("scheduleType") != null && !req.getString("scheduleType").equals(sc.getString("scheduleType"))) continue;
                if (sc.getIntValue("remainder") <= 0 || parseTime(sc.getString("startTime"), 0) < from) continue;
                JSONObject vo = copy(sc);
                vo.remove("dayOffset");
                vo.remove("startClock");
                vo.remove("endClock");
                list.add(vo);
            }
            list.sort(Comparator.comparing((JSONObject sc) -> sc.getString("startTime")));
            JSONObject parent = new JSONObject(true);
            parent.put("total", list.size());
            parent.put("data", list);
            return parent;
        });

        // 提交复诊配药 (multipart: data = json, file = 病情照片) -> body {orderNo, orderDetailId}
        // 同一就诊人同一医生已有待支付的 -> "101", 已有进行中的 -> "100", 都带上该单的 body
        s.registerPath("revisit/submitRevisitDispense", c -> {
            JSONObject user = c.user();
            String json = c.fields.get("data");
            if (isEmpty(json)) throw fail("缺少复诊信息");
            JSONObject data = JSON.parseObject(json);
            JSONObject person = ownPerson(s, user, data.getString("mpiId"));
            JSONObject item = s.find("doctorOnlineItems", "doctorOnlineExtraId", data.getString("doctorOnlineExtraId"));
            if (item == null) throw fail("请选择医生");
            if (isEmpty(data.getString("visitId"))) throw fail("请选择就诊记录");
            JSONObject situation = data.getJSONObject("diseaseSituation");
            String complaint = situation != null ? situation.getString("chiefComplaint") : data.getString("chiefComplaint");
            if (isEmpty(complaint)) throw fail("为方便医生了解病情，请完善信息");

            long now = System.currentTimeMillis();
            for (JSONObject r : s.findAll("revisits", "mpiId", person.getString("mpiId"))) {
                expireRevisit(s, r, now);
                if (!item.getString("doctorOnlineExtraId").equals(r.getString("doctorOnlineExtraId"))) continue;
                String st = r.getString("orderStatus");
                if (WAIT_PAY.equals(st)) {
                    throw new ServiceError("101", "您已有该医生的待支付复诊申请，请先完成支付").with("body", orderBody(r));
                }
                if (WAIT_RECEPTION.equals(st) || IN_REVISIT.equals(st)) {
                    throw new ServiceError("100", "您已有该医生进行中的复诊").with("body", orderBody(r));
                }
            }

            JSONObject schedule = null;
            if (!isEmpty(data.getString("docScheduleId"))) {
                schedule = s.find("doctorSchedules", "id", data.getString("docScheduleId"));
                if (schedule == null || !item.getString("doctorId").equals(schedule.getString("doctorId"))) {
                    throw fail("请选择预约时间");
                }
                if (schedule.getIntValue("remainder") <= 0) throw fail("该时段已约满，请重新选择预约时间");
            }

            JSONObject doctor = s.find("doctors", "doctorId", item.getString("doctorId"));
            JSONObject r = new JSONObject(true);
            String revisitId = s.newId();
            r.put("revisitId", revisitId);
            r.put("orderNo", "RV" + now + revisitId);
            r.put("userId", user.getString("userId"));
            r.put("userName", user.getString("userName"));
            r.put("tenantId", user.getString("tenantId"));
            r.put("mpiId", person.getString("mpiId"));
            r.put("personName", person.getString("personName"));
            r.put("sex", person.getString("sex"));
            Long dob = dobMillis(person.getString("dob"));
            r.put("age", dob == null ? 0 : age(dob));
            r.put("phoneNo", person.getString("phoneNo"));
            for (String k : Arrays.asList("visitId", "sourceVisitId", "clinicId", "patientId", "patientIdHis", "orgId",
                    "localOrgId", "orgFullName", "deptId", "localDeptId", "deptName", "visitDateTime", "diagnoseCode",
                    "diagnoseName")) {
                r.put(k, data.get(k));
            }
            r.put("visitDoctorName", data.getString("visitDoctorName"));
            r.put("revisitOrgId", doctor != null ? doctor.getString("orgId") : data.getString("orgId"));
            r.put("doctorOnlineExtraId", item.getString("doctorOnlineExtraId"));
            r.put("revisitDoctorId", item.getString("doctorId"));
            r.put("doctorName", doctor != null ? doctor.getString("name") : item.getString("doctorName"));
            r.put("doctorLevelText", doctor != null ? doctor.getString("level") : null);
            r.put("doctorAvatar", doctor != null ? doctor.getString("avatar") : null);
            r.put("goodsId", item.getString("goodsId"));
            r.put("goodsName", item.getString("goodsName"));
            r.put("orderAmount", item.getString("price"));
            r.put("chiefComplaint", complaint);
            if (schedule != null) {
                schedule.put("remainder", schedule.getIntValue("remainder") - 1);
                r.put("docScheduleId", schedule.getString("id"));
                r.put("startTime", schedule.getString("startTime"));
                r.put("endTime", schedule.getString("endTime"));
            }
            r.put("needDrugNames", drugNames(data));
            r.put("drugs", data.get("drugs"));
            r.put("herbalMedicines", data.get("herbalMedicines"));
            JSONObject ds = new JSONObject(true);
            if (situation != null) ds.putAll(situation);
            ds.put("dataId", s.newId());
            ds.put("revisitId", revisitId);
            ds.put("chiefComplaint", complaint);
            List<String> pics = new ArrayList<>();
            for (StoredFile f : c.files) {
                String type = f.contentType == null || f.contentType.startsWith("application/") ? "image/jpeg" : f.contentType;
                pics.add(s.storeFile(f.name, type, f.bytes));
            }
            ds.put("illnessPic", String.join("|", pics));
            r.put("diseaseSituation", ds);
            r.put("healthId", data.getString("healthId"));
            r.put("healthIdSpecial", data.getString("healthIdSpecial"));
            r.put("createDt", now);
            setRevisitStatus(r, WAIT_PAY);
            s.table("revisits").add(r);
            newPayOrder(s, user, r.getString("orderNo"), "70", r.getString("orderAmount"), now);
            return new Reply(null).with("body", orderBody(r));
        });
    }

    private static JSONObject orderBody(JSONObject revisit) {
        JSONObject body = new JSONObject(true);
        body.put("orderNo", revisit.getString("orderNo"));
        body.put("orderDetailId", revisit.getString("revisitId"));
        return body;
    }

    /** 需配购药品: the names of the picked drugs and herbal recipes, comma separated. */
    private static String drugNames(JSONObject data) {
        List<String> names = new ArrayList<>();
        JSONArray drugs = data.getJSONArray("drugs");
        if (drugs != null) for (int i = 0; i < drugs.size(); i++) names.add(drugs.getJSONObject(i).getString("drugName"));
        JSONArray herbs = data.getJSONArray("herbalMedicines");
        if (herbs != null) {
            for (int i = 0; i < herbs.size(); i++) {
                JSONArray hd = herbs.getJSONObject(i).getJSONArray("drugs");
                if (hd == null) continue;
                for (int j = 0; j < hd.size(); j++) names.add(hd.getJSONObject(j).getString("drugName"));
            }
        }
        return names.isEmpty() ? null : String.join(",", names);
    }

    // ================================================================== revisit orders

    private static void revisits(final HospitalServer s) {
        // 复诊订单: [{orderStatus?, commentStatus?, pageNo, pageSize}] -> [VisitOrderVo], 新的在前
        s.register(REVISIT, "listPage", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0) == null ? new JSONObject() : c.obj(0);
            long now = System.currentTimeMillis();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : s.findAll("revisits", "userId", user.getString("userId"))) {
                expireRevisit(s, r, now);
                if (r.getBooleanValue("deleted")) continue;
                if (!isEmpty(req.getString("orderStatus")) && !req.getString("orderStatus").equals(r.getString("orderStatus"))) continue;
                if (req.get("commentStatus") != null && !req.getString("commentStatus").equals(r.getString("commentStatus"))) continue;
                rows.add(r);
            }
            rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("createDt")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject r : page(rows, req)) out.add(revisitVo(s, r, now));
            return out;
        });

        // 复诊单详情: [revisitId] -> VisitOrderVo
        s.register(REVISIT, "detail", c -> {
            JSONObject r = ownRevisit(s, c.user(), c.str(0));
            long now = System.currentTimeMillis();
            expireRevisit(s, r, now);
            return revisitVo(s, r, now);
        });

        // 取消复诊: [{revisitId, userType}] 待付款/待接诊 -> 已取消, 释放号源
        s.register(REVISIT, "cancelRevisit", c -> {
            JSONObject req = c.obj(0);
            JSONObject r = ownRevisit(s, c.user(), req == null ? null : req.getString("revisitId"));
            expireRevisit(s, r, System.currentTimeMillis());
            if (!WAIT_PAY.equals(r.getString("orderStatus")) && !WAIT_RECEPTION.equals(r.getString("orderStatus"))) {
                throw fail("当前状态不能取消");
            }
            cancelRevisit(s, r, "患者取消");
            return null;
        });

        // 删除复诊单: [{revisitId, userType}] 仅已取消的
        s.register(REVISIT, "delRevisit", c -> {
            JSONObject req = c.obj(0);
            JSONObject r = ownRevisit(s, c.user(), req == null ? null : req.getString("revisitId"));
            expireRevisit(s, r, System.currentTimeMillis());
            if (!CANCELLED.equals(r.getString("orderStatus"))) throw fail("只能删除已取消的订单");
            r.put("deleted", true);
            return null;
        });

        // 结束复诊: [revisitId] 复诊中 -> 已完成, 可评价
        s.register(REVISIT, "finishRt", c -> {
            JSONObject r = ownRevisit(s, c.user(), c.str(0));
            if (!IN_REVISIT.equals(r.getString("orderStatus"))) throw fail("当前状态不能结束复诊");
            setRevisitStatus(r, COMPLETE);
            r.put("endDt", System.currentTimeMillis());
            r.put("commentStatus", "0");
            r.put("commentStatusText", "待评价");
            return null;
        });

        // 取消待支付复诊单: [orderNo]
        s.register(REVISIT_ORDER, "cancelRevisitOrder", c -> {
            JSONObject user = c.user();
            JSONObject r = s.find("revisits", "orderNo", c.str(0));
            if (r == null || !user.getString("userId").equals(r.getString("userId"))) throw fail("订单不存在");
            expireRevisit(s, r, System.currentTimeMillis());
            if (!WAIT_PAY.equals(r.getString("orderStatus"))) throw fail("订单已不是待支付状态");
            cancelRevisit(s, r, "患者取消");
            return null;
        });

        // 物流费: [{orgId, province, city, district, street, address}] -> {shipFee}
        s.register(REVISIT, "getRecipeShipFee", c -> {
            c.user();
            JSONObject req = c.obj(0);
            if (req == null || isEmpty(req.getString("province")) || isEmpty(req.getString("address"))) {
                throw fail("收货地址不完整，请完善收货地址");
            }
            JSONObject fee = new JSONObject(true);
            fee.put("shipFee", shipFee(s, req.getString("orgId")));
            return fee;
        });
    }

    static JSONObject ownRevisit(HospitalServer s, JSONObject user, String revisitId) {
        JSONObject r = s.find("revisits", "revisitId", revisitId);
        if (r == null || !user.getString("userId").equals(r.getString("userId")) || r.getBooleanValue("deleted")) {
            throw fail("复诊单不存在");
        }
        return r;
    }

    private static void setRevisitStatus(JSONObject r, String status) {
        r.put("orderStatus", status);
        String text;
        switch (status) {
            case WAIT_PAY: text = "待付款"; break;
            case WAIT_RECEPTION: text = "待接诊"; break;
            case IN_REVISIT: text = "复诊中"; break;
            case CANCELLED: text = "已取消"; break;
            case COMPLETE: text = "已完成"; break;
            default: text = null;
        }
        r.put("orderStatusText", text);
    }

    private static void cancelRevisit(HospitalServer s, JSONObject r, String reason) {
        if (!isEmpty(r.getString("docScheduleId"))) {
            JSONObject schedule = s.find("doctorSchedules", "id", r.getString("docScheduleId"));
            if (schedule != null) schedule.put("remainder", schedule.getIntValue("remainder") + 1);
        }
        JSONObject pay = s.find("ihPayOrders", "orderNo", r.getString("orderNo"));
        if (pay != null && PAID.equals(pay.getString("payStatus"))) pay.put("refunded", true);
        setRevisitStatus(r, CANCELLED);
        r.put("cancelReason", reason);
        r.put("endDt", System.currentTimeMillis());
    }

    /** An unpaid revisit closes itself when its pay time is over. */
    private static void expireRevisit(HospitalServer s, JSONObject r, long now) {
        if (WAIT_PAY.equals(r.getString("orderStatus")) && r.getLongValue("createDt") + PAY_MILLIS <= now) {
            cancelRevisit(s, r, "超时未支付");
            r.put("endDt", r.getLongValue("createDt") + PAY_MILLIS);
        }
    }

    private static JSONObject revisitVo(HospitalServer s, JSONObject r, long now) {
        JSONObject vo = copy(r);
        vo.remove("deleted");
        vo.put("serverTime", now);
        vo.put("haveRecipe", !s.findAll("revisitRecipes", "revisitId", r.getString("revisitId")).isEmpty());
        boolean drugOrder = false;
        for (JSONObject o : s.findAll("recipeOrders", "revisitId", r.getString("revisitId"))) {
            if (!o.getBooleanValue("removed")) drugOrder = true;
        }
        vo.put("haveDrugOrder", drugOrder);
        JSONObject docAcc = s.find("imAccounts", "doctorId", r.getString("revisitDoctorId"));
        vo.put("doctorAccId", docAcc == null ? null : docAcc.getString("accId"));
        JSONObject patAcc = s.find("imAccounts", "userId", r.getString("userId"));
        vo.put("patientAccId", patAcc == null ? null : patAcc.getString("accId"));
        return vo;
    }

    private static double shipFee(HospitalServer s, String orgId) {
        JSONObject rule = s.find("shipFeeRules", "orgId", orgId);
        if (rule == null) rule = s.find("shipFeeRules", "orgId", "*");
        return rule == null ? 0 : rule.getDoubleValue("shipFee");
    }

    // ================================================================== pay

    private static void pay(final HospitalServer s) {
        // 支付渠道: [account] -> [PayWayVo]
        s.register(ORDER, "queryJbfChannelList", c -> {
            c.user();
            JSONArray out = new JSONArray();
            for (Object o : s.table("ihPayChannels")) {
                JSONObject ch = (JSONObject) o;
                JSONObject vo = new JSONObject(true);
                for (String k : Arrays.asList("payType", "payTypeText", "flag", "jbfIsuse", "qmfPayFlag")) vo.put(k, ch.get(k));
                out.add(vo);
            }
            return out;
        });

        // 可用优惠券数: [goodsCode] -> {enable, total}
        s.register(VOUCHER, "getVoucherCount", c -> {
            JSONObject user = c.user();
            long now = System.currentTimeMillis();
            int enable = 0, total = 0;
            for (JSONObject v : s.findAll("ihVouchers", "userId", user.getString("userId"))) {
                if (c.str(0) != null && !c.str(0).equals(v.getString("goodsCode"))) continue;
                total++;
                if (!v.getBooleanValue("used") && v.getLongValue("expireDt") > now) enable++;
            }
            JSONObject count = new JSONObject(true);
            count.put("enable", enable);
            count.put("total", total);
            return count;
        });

        // 下单支付: [{orderNo, payChannel, payAmount, voucherNo?, goodsCategory}] -> 渠道支付参数 (免费券全额抵扣时为空)
        // 已支付 -> "1001", 订单已关闭 -> "1002"
        s.register(ORDER, "payOrder", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0);
            if (req == null) throw fail("缺少订单");
            JSONObject pay = ownPayOrder(s, user, req.getString("orderNo"));
            long now = System.currentTimeMillis();
            settle(s, pay, now);
            if (isPaid(pay.getString("payStatus"))) throw new ServiceError("1001", "订单已支付");
            if (!isEmpty(req.getString("voucherNo"))) {
                JSONObject v = s.find("ihVouchers", "voucherNo", req.getString("voucherNo"));
                if (v == null || !user.getString("userId").equals(v.getString("userId")) || v.getBooleanValue("used")
                        || v.getLongValue("expireDt") <= now || !"04".equals(v.getString("goodsCode"))
                        || !"70".equals(pay.getString("goodsCategory"))) {
                    throw new ServiceError("1002", "优惠券不可用");
                }
                v.put("used", true);
                v.put("usedOrderNo", pay.getString("orderNo"));
                pay.put("voucherNo", v.getString("voucherNo"));
                pay.put("payChannel", null);
                pay.put("payStatus", PAID);
                pay.put("payAt", now);
                settle(s, pay, now);
                return null;
            }
            JSONObject channel = s.find("ihPayChannels", "payType", req.getString("payChannel"));
            if (channel == null) throw fail("请先选择支付方式");
            pay.put("payChannel", channel.getString("payType"));
            pay.put("payChannelText", channel.getString("payTypeText"));
            pay.put("payAmount", req.getString("payAmount"));
            pay.put("tradeNo", "T" + now + s.newId());
            return payParams(channel, pay, now);
        });

        // 支付结果: [orderNo] -> payStatus ("1" 已支付时把订单推进到下一状态, "6" 未支付)
        s.register(ORDER, "notifyPayResult", c -> {
            JSONObject pay = ownPayOrder(s, c.user(), c.str(0));
            settle(s, pay, System.currentTimeMillis());
            return pay.getString("payStatus");
        });
    }

    private static void newPayOrder(HospitalServer s, JSONObject user, String orderNo, String goodsCategory, Object amount, long now) {
        JSONObject pay = new JSONObject(true);
        pay.put("orderNo", orderNo);
        pay.put("userId", user.getString("userId"));
        pay.put("goodsCategory", goodsCategory);
        pay.put("orderAmount", amount);
        pay.put("payStatus", UNPAID);
        pay.put("createDt", now);
        s.table("ihPayOrders").add(pay);
    }

    private static JSONObject ownPayOrder(HospitalServer s, JSONObject user, String orderNo) {
        JSONObject pay = s.find("ihPayOrders", "orderNo", orderNo);
        if (pay == null || !user.getString("userId").equals(pay.getString("userId"))) throw fail("订单不存在");
        return pay;
    }

    private static boolean isPaid(String payStatus) {
        return "1".equals(payStatus) || "2".equals(payStatus) || "3".equals(payStatus);
    }

    /**
     * Brings the business order in line with its pay order: a paid order still waiting for pay
     * moves on; an unpaid one past its pay time closes ("1002" when paying it).
     */
    private static void settle(HospitalServer s, JSONObject pay, long now) {
        String orderNo = pay.getString("orderNo");
        JSONObject revisit = s.find("revisits", "orderNo", orderNo);
        JSONObject drugOrder = s.find("recipeOrders", "orderNo", orderNo);
        boolean paid = isPaid(pay.getString("payStatus"));
        if (revisit != null) {
            if (paid && WAIT_PAY.equals(revisit.getString("orderStatus"))) {
                setRevisitStatus(revisit, WAIT_RECEPTION);
                revisit.put("payAt", pay.getLong("payAt") != null ? pay.getLongValue("payAt") : now);
            } else if (!paid) {
                expireRevisit(s, revisit, now);
                if (!WAIT_PAY.equals(revisit.getString("orderStatus"))) throw new ServiceError("1002", "订单已关闭，请重新提交复诊申请");
            }
        } else if (drugOrder != null) {
            if (paid && WAIT_PAY.equals(drugOrder.getString("orderStatus"))) {
                setDrugOrderStatus(drugOrder, POST_SELF.equals(drugOrder.getString("postWay")) ? WAIT_TAKE : WAIT_SEND);
                drugOrder.put("payAt", pay.getLong("payAt") != null ? pay.getLongValue("payAt") : now);
                drugOrder.put("payChannel", pay.getString("payChannel"));
                drugOrder.put("payChannelText", pay.getString("payChannelText"));
                if (POST_SELF.equals(drugOrder.getString("postWay"))) drugOrder.put("takeMedicalTime", now + DAY);
            } else if (!paid) {
                expireDrugOrder(drugOrder, now);
                if (!WAIT_PAY.equals(drugOrder.getString("orderStatus"))) throw new ServiceError("1002", "订单已关闭，请重新下单");
            }
        }
    }

    /** The parameters the channel's app SDK takes (WeChat: a json of the pay request; Alipay: an order string). */
    private static String payParams(JSONObject channel, JSONObject pay, long now) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if ("03".equals(channel.getString("payType"))) {
            JSONObject p = new JSONObject(true);
            p.put("appid", channel.getString("appId"));
            p.put("partnerid", channel.getString("partnerId"));
            p.put("prepayid", "wx" + pay.getString("tradeNo"));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", nonce);
            p.put("timestamp", String.valueOf(now / 1000));
            // The sign is the upper-case hex of a Java hashCode of the trade number plus the
            // nonce, unlike WeChat Pay, whose app pay requests carry a signature made with the
            // merchant's key.
            p.put("sign", Integer.toHexString((pay.getString("tradeNo") + nonce).hashCode()).toUpperCase(Locale.ROOT));
            return p.toJSONString();
        }
        // The order string has out_trade_no and total_amount as top-level parameters, a nonce, an
        // epoch-seconds timestamp and no sign. Alipay's app pay order string differs: it puts the
        // business fields in biz_content, uses a "yyyy-MM-dd HH:mm:ss" timestamp and carries a
        // sign.
        return "app_id=" + channel.getString("appId") + "&method=alipay.trade.app.pay&out_trade_no=" + pay.getString("tradeNo")
                + "&total_amount=" + pay.getString("payAmount") + "&timestamp=" + now / 1000 + "&nonce=" + nonce;
    }

    // ================================================================== recipes

    private static void recipes(final HospitalServer s) {
        // HIS 就诊记录的处方: [orgId, visitId, patientId] -> [RecipeVo]
        HospitalServer.Handler his = c -> {
            c.user();
            JSONArray out = new JSONArray();
            out.addAll(hisRecipes(s, c.str(0), c.str(1), c.str(2)));
            return out;
        };
        s.register(RECIPE, "findRecipeDrugs", his);
        s.register(RECIPE, "findRecipeByVisitId", his);

        // 复诊单的处方: [orderNo] -> [RecipeVo]
        s.register(RECIPE, "findRecipeInfoByOrderNo", c -> {
            JSONObject user = c.user();
            JSONObject r = s.find("revisits", "orderNo", c.str(0));
            if (r == null || !user.getString("userId").equals(r.getString("userId"))) throw fail("复诊单不存在");
            return recipeVos(s, s.findAll("revisitRecipes", "revisitId", r.getString("revisitId")));
        });

        // 复诊单的某张处方: [orderNo, recipeId] -> [RecipeVo]
        s.register(RECIPE, "getRecipeInfo", c -> {
            JSONObject user = c.user();
            JSONObject r = s.find("revisits", "orderNo", c.str(0));
            if (r == null || !user.getString("userId").equals(r.getString("userId"))) throw fail("复诊单不存在");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject rp : s.findAll("revisitRecipes", "revisitId", r.getString("revisitId"))) {
                if (rp.getString("recipeId").equals(c.str(1))) list.add(rp);
            }
            return recipeVos(s, list);
        });

        // 药品订单的处方: [drugOrderNo] -> [RecipeVo]
        s.register(RECIPE, "findRecipeInfoByDrugOrderNo", c -> {
            JSONObject o = ownDrugOrder(s, c.user(), c.str(0));
            List<JSONObject> list = new ArrayList<>();
            for (String id : o.getString("recipeUnionId").split(",")) {
                JSONObject rp = s.find("revisitRecipes", "recipeId", id);
                if (rp != null) list.add(rp);
            }
            return recipeVos(s, list);
        });

        // 处方预结算: [revisitId, [recipeId]] -> PreOrderVo {precalId, totalFee, details, decoctingBean}
        s.register(RECIPE, "getRecipePrecalculatedFee", c -> {
            JSONObject user = c.user();
            JSONObject revisit = ownRevisit(s, user, c.str(0));
            JSONArray ids = c.arr(1);
            if (ids == null || ids.isEmpty()) throw fail("请选择处方");
            long now = System.currentTimeMillis();
            JSONArray details = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            JSONObject decocting = null;
            for (int i = 0; i < ids.size(); i++) {
                JSONObject rp = s.find("revisitRecipes", "recipeId", ids.getString(i));
                if (rp == null || !revisit.getString("revisitId").equals(rp.getString("revisitId"))) throw fail("处方不存在");
                if (expired(rp, now)) throw fail("处方已失效，请重新复诊开方");
                if (ordered(s, rp.getString("recipeId"))) throw fail("处方已下单");
                JSONArray drugs = rp.getJSONArray("drugs");
                for (int j = 0; drugs != null && j < drugs.size(); j++) {
                    JSONObject d = drugs.getJSONObject(j);
                    JSONObject m = new JSONObject(true);
                    m.put("id", s.newId());
                    m.put("orgId", rp.getString("orgId"));
                    m.put("recipeId", rp.getString("recipeId"));
                    m.put("detailId", d.getString("detailId"));
                    m.put("itemId", d.getString("drugId"));
                    m.put("itemNo", d.getString("drugCode"));
                    m.put("itemName", d.getString("drugName"));
                    m.put("itemType", d.getString("drugType"));
                    m.put("itemGeneralName", d.getString("drugGenericName"));
                    m.put("drugCodeStandard", d.getString("drugCodeStandard"));
                    m.put("drugSpecifications", d.getString("drugSpecifications"));
                    m.put("drugApprovalNumber", d.getString("authorizeNo"));
                    m.put("drugProductionPlaceName", d.getString("producerName"));
                    m.put("remark", d.getString("remark"));
                    m.put("medicineMethod", usage(d));
                    BigDecimal price = money(d.getDoubleValue("price"));
                    int qty = d.getIntValue("drugSendNumber");
                    BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
                    m.put("price", price.doubleValue());
                    m.put("quantity", qty);
                    m.put("payAmount", amount.doubleValue());
                    total = total.add(amount);
                    details.add(m);
                }
                if ("23".equals(rp.getString("recipeTypeCode")) && rp.getDoubleValue("medicineDecoctingPrice") > 0) {
                    int pieces = rp.getIntValue("piecesChineseMedicineAgentNumb");
                    BigDecimal unit = money(rp.getDoubleValue("medicineDecoctingPrice"));
                    if (decocting == null) {
                        decocting = new JSONObject(true);
                        decocting.put("price", unit.doubleValue());
                        decocting.put("piecesChineseMedicineAgentNumb", 0);
                        decocting.put("totalDecotingAmount", 0d);
                    }
                    decocting.put("piecesChineseMedicineAgentNumb", decocting.getIntValue("piecesChineseMedicineAgentNumb") + pieces);
                    decocting.put("totalDecotingAmount", money(decocting.getDoubleValue("totalDecotingAmount"))
                            .add(unit.multiply(BigDecimal.valueOf(pieces))).doubleValue());
                }
            }
            JSONObject pre = new JSONObject(true);
            pre.put("precalId", "PC" + s.newId());
            pre.put("totalFee", total.doubleValue());
            pre.put("details", details);
            pre.put("decoctingBean", decocting);
            JSONObject row = copy(pre);
            row.put("userId", user.getString("userId"));
            row.put("revisitId", revisit.getString("revisitId"));
            row.put("recipeIds", ids);
            s.table("recipePrecals").add(row);
            return pre;
        });

        // 取药方案(药店库存): [{recipeId, name, address, longitude, latitude, phone, storeId}] -> RecipeMedCalVo
        s.register(RECIPE, "getPlan", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0);
            JSONObject rp = req == null ? null : s.find("revisitRecipes", "recipeId", req.getString("recipeId"));
            if (rp == null) throw fail("处方不存在");
            ownRevisit(s, user, rp.getString("revisitId"));
            String storeId = req.getString("storeId");
            if (!isEmpty(storeId) && s.find("drugstores", "storeId", storeId) == null) throw fail("取药点不存在");
            JSONArray goods = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            JSONArray drugs = rp.getJSONArray("drugs");
            for (int i = 0; drugs != null && i < drugs.size(); i++) {
                JSONObject d = drugs.getJSONObject(i);
                int qty = d.getIntValue("drugSendNumber");
                if (!isEmpty(storeId)) {
                    for (JSONObject st : s.findAll("drugstoreStocks", "storeId", storeId)) {
                        if (d.getString("drugCode").equals(st.getString("drugCode")) && st.getIntValue("qty") < qty) {
                            throw fail("库存不足：" + d.getString("drugName") + "，请调整处方或重新选择取药点");
                        }
                    }
                }
                BigDecimal price = money(d.getDoubleValue("price"));
                BigDecimal sub = price.multiply(BigDecimal.valueOf(qty));
                JSONObject g = new JSONObject(true);
                g.put("drugId", d.getString("drugId"));
                g.put("drugCode", d.getString("drugCode"));
                g.put("drugName", d.getString("drugName"));
                g.put("drugGName", d.getString("drugGenericName"));
                g.put("model", d.getString("drugSpecifications"));
                g.put("producerName", d.getString("producerName"));
                g.put("authorizeNo", d.getString("authorizeNo"));
                g.put("salePrice", price.doubleValue());
                g.put("qty", qty);
                g.put("subtotal", sub.doubleValue());
                goods.add(g);
                total = total.add(sub);
            }
            JSONObject plan = new JSONObject(true);
            plan.put("drugAmt", total.doubleValue());
            plan.put("planAmt", 0d);
            plan.put("deadTime", System.currentTimeMillis() + 3 * DAY);
            JSONObject cal = new JSONObject(true);
            cal.put("planInfo", plan);
            cal.put("goodsInfoList", goods);
            return cal;
        });

        // 确认收货 / 已取药: [{orderNo}] 待收货/待取药 -> 已完成
        s.register(RECIPE, "confirmReceipt", c -> {
            JSONObject req = c.obj(0);
            JSONObject o = ownDrugOrder(s, c.user(), req == null ? null : req.getString("orderNo"));
            if (!WAIT_RECEIVE.equals(o.getString("orderStatus")) && !WAIT_TAKE.equals(o.getString("orderStatus"))) {
                throw fail("当前订单不能确认收货");
            }
            setDrugOrderStatus(o, COMPLETE);
            o.put("endDt", System.currentTimeMillis());
            o.put("commentStatus", "0");
            o.put("commentStatusText", "待评价");
            for (JSONObject e : s.findAll("expressOrders", "orderNo", o.getString("orderNo"))) receiveExpress(e);
            return null;
        });
    }

    private static List<JSONObject> hisRecipes(HospitalServer s, String orgId, String visitId, String patientId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rp : s.findAll("hisRecipes", "visitId", visitId)) {
            if ((orgId == null || orgId.equals(rp.getString("orgId"))) && (patientId == null || patientId.equals(rp.getString("patientId")))) {
                out.add(rp);
            }
        }
        return out;
    }

    private static JSONArray recipeVos(HospitalServer s, List<JSONObject> recipes) {
        long now = System.currentTimeMillis();
        List<JSONObject> sorted = new ArrayList<>(recipes);
        sorted.sort(Comparator.comparing((JSONObject rp) -> rp.getString("recipeNumber")));
        JSONArray out = new JSONArray();
        for (JSONObject rp : sorted) {
            JSONObject vo = copy(rp);
            vo.put("recipeExpiresStatus", expired(rp, now) ? "1" : "2");
            vo.put("recipeOrderStatus", ordered(s, rp.getString("recipeId")) ? "1" : "2");
            JSONObject revisit = s.find("revisits", "revisitId", rp.getString("revisitId"));
            if (revisit != null) vo.put("orderNo", revisit.getString("orderNo"));
            out.add(vo);
        }
        return out;
    }

    private static boolean expired(JSONObject rp, long now) {
        int days = rp.getIntValue("recipeEffectiveDays");
        return rp.getLongValue("prescriptionDt") + (days <= 0 ? 3 : days) * DAY <= now;
    }

    /** Whether an order that is not cancelled holds the recipe. */
    private static boolean ordered(HospitalServer s, String recipeId) {
        long now = System.currentTimeMillis();
        for (Object o : s.table("recipeOrders")) {
            JSONObject order = (JSONObject) o;
            expireDrugOrder(order, now);
            if (CANCELLED.equals(order.getString("orderStatus"))) continue;
            if (Arrays.asList(order.getString("recipeUnionId").split(",")).contains(recipeId)) return true;
        }
        return false;
    }

    private static String usage(JSONObject d) {
        if (!isEmpty(d.getString("remark"))) return d.getString("remark");
        return "每次" + d.getIntValue("drugUseDose") + notNull(d.getString("drugUseDoseUnitText")) + " "
                + notNull(d.getString("drugUsePathwaysCodeText")) + " " + notNull(d.getString("drugUsingRateText"));
    }

    // ================================================================== recipe (medicine) orders

    private static void recipeOrders(final HospitalServer s) {
        // 处方下单: [{orderNoThird(precalId), postWay, recipeUnionId, medicineDecoctingFlag, 地址或自提点, ...}]
        // -> details = orderNo; 这些处方已有待支付的单 -> code "100", message = 该单号
        s.register(RECIPE_ORDER, "createRecipeOrder", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0);
            if (req == null) throw fail("缺少订单信息");
            JSONObject pre = s.find("recipePrecals", "precalId", req.getString("orderNoThird"));
            if (pre == null || !user.getString("userId").equals(pre.getString("userId"))) throw fail("请重新获取处方费用");
            String union = req.getString("recipeUnionId");
            if (isEmpty(union)) throw fail("请选择处方");
            long now = System.currentTimeMillis();
            for (JSONObject o : s.findAll("recipeOrders", "userId", user.getString("userId"))) {
                expireDrugOrder(o, now);
                if (union.equals(o.getString("recipeUnionId")) && WAIT_PAY.equals(o.getString("orderStatus"))) {
                    throw new ServiceError("100", o.getString("orderNo"));
                }
            }
            for (String id : union.split(",")) {
                if (!pre.getJSONArray("recipeIds").contains(id)) throw fail("处方与预结算不一致");
                if (ordered(s, id)) throw fail("处方已下单");
            }
            String postWay = req.getString("postWay");
            JSONObject o = new JSONObject(true);
            String orderNo = "YP" + now + s.newId();
            o.put("orderNo", orderNo);
            o.put("userId", user.getString("userId"));
            o.put("userName", user.getString("userName"));
            o.put("tenantId", user.getString("tenantId"));
            o.put("revisitId", pre.getString("revisitId"));
            o.put("recipeUnionId", union);
            o.put("createDt", now);
            o.put("drugList", pre.getJSONArray("details"));
            BigDecimal drugs = money(pre.getDoubleValue("totalFee"));
            BigDecimal ship = BigDecimal.ZERO;
            BigDecimal cook = BigDecimal.ZERO;
            JSONObject org = s.find("orgs", "orgId", req.getString("shopId"));
            JSONObject intro = s.find("orgIntros", "orgId", req.getString("shopId"));
            if (POST_LOGISTIC.equals(postWay)) {
                if (isEmpty(req.getString("receiverName")) || isEmpty(req.getString("receiverPhone"))
                        || isEmpty(req.getString("addressDetail"))) {
                    throw fail("请选择收货地址");
                }
                ship = money(shipFee(s, req.getString("shopId")));
                if (req.getIntValue("medicineDecoctingFlag") == 1 && pre.getJSONObject("decoctingBean") != null) {
                    cook = money(pre.getJSONObject("decoctingBean").getDoubleValue("totalDecotingAmount"));
                    o.put("medicineDecoctingNum", pre.getJSONObject("decoctingBean").getIntValue("piecesChineseMedicineAgentNumb"));
                }
                o.put("receiverName", req.getString("receiverName"));
                o.put("receiverPhone", req.getString("receiverPhone"));
                o.put("receiverAddr", notNull(req.getString("provinceText")) + notNull(req.getString("cityText"))
                        + notNull(req.getString("districtText")) + notNull(req.getString("streetText")) + req.getString("addressDetail"));
                o.put("postWayText", "物流配送");
                o.put("orgFullName", org == null ? null : org.getString("orgFullName"));
                o.put("orgAddress", org == null ? null : org.getString("orgAddress"));
                o.put("orgPhoneNo", intro == null ? null : intro.getString("contactNo"));
            } else if (POST_SELF.equals(postWay)) {
                JSONObject store = s.find("drugstores", "storeId", req.getString("storeId"));
                if (store == null) throw fail("请选择自提点");
                o.put("storeId", store.getString("storeId"));
                o.put("postWayText", "到院自提");
                o.put("orgFullName", store.getString("storeName"));
                o.put("orgAddress", store.getString("storeAddress"));
                o.put("orgPhoneNo", store.getString("phone"));
                o.put("orderBarCode", String.valueOf(690000000000L + Long.parseLong(s.newId())));
            } else {
                throw fail("请选择取药方式");
            }
            o.put("postWay", postWay);
            o.put("shopId", req.getString("shopId"));
            o.put("orderAmount", drugs.doubleValue());
            o.put("shippingAmount", ship.doubleValue());
            o.put("decoctingAmount", cook.doubleValue());
            BigDecimal total = drugs.add(ship).add(cook);
            o.put("totalAmount", total.doubleValue());
            o.put("payAmount", total.doubleValue());
            o.put("customerServiceName", intro == null ? null : intro.getString("customerServiceName"));
            o.put("customerServiceTel", intro == null ? null : intro.getString("customerServiceTel"));
            o.put("productCode", "hospital_patient");
            setDrugOrderStatus(o, WAIT_PAY);
            s.table("recipeOrders").add(o);
            newPayOrder(s, user, orderNo, "80", total.doubleValue(), now);
            return orderNo;
        });

        // 药品订单: [{orderStatus ("" 全部), commentStatus?, pageNo, pageSize}] -> [MedicalOrderVo], 新的在前
        s.register(RECIPE_ORDER, "listPage", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0) == null ? new JSONObject() : c.obj(0);
            long now = System.currentTimeMillis();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.findAll("recipeOrders", "userId", user.getString("userId"))) {
                expireDrugOrder(o, now);
                if (o.getBooleanValue("removed")) continue;
                if (!isEmpty(req.getString("orderStatus")) && !req.getString("orderStatus").equals(o.getString("orderStatus"))) continue;
                if (req.get("commentStatus") != null && !req.getString("commentStatus").equals(o.getString("commentStatus"))) continue;
                rows.add(o);
            }
            rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createDt")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject o : page(rows, req)) out.add(drugOrderVo(o, now));
            return out;
        });

        // 药品订单详情: [orderNo] -> MedicalOrderVo
        s.register(RECIPE_ORDER, "detail", c -> {
            JSONObject o = ownDrugOrder(s, c.user(), c.str(0));
            long now = System.currentTimeMillis();
            expireDrugOrder(o, now);
            return drugOrderVo(o, now);
        });

        // 取消药品订单: [orderNo, 原因] 仅待付款
        s.register(RECIPE_ORDER, "cancelRecipeOrder", c -> {
            JSONObject o = ownDrugOrder(s, c.user(), c.str(0));
            expireDrugOrder(o, System.currentTimeMillis());
            if (!WAIT_PAY.equals(o.getString("orderStatus"))) throw fail("当前订单不能取消");
            setDrugOrderStatus(o, CANCELLED);
            o.put("cancelReason", isEmpty(c.str(1)) ? "患者取消" : c.str(1));
            o.put("endDt", System.currentTimeMillis());
            return null;
        });

        // 删除药品订单: [orderNo] 仅已取消/已完成
        s.register(RECIPE_ORDER, "removeRecipeOrder", c -> {
            JSONObject o = ownDrugOrder(s, c.user(), c.str(0));
            expireDrugOrder(o, System.currentTimeMillis());
            if (!CANCELLED.equals(o.getString("orderStatus")) && !COMPLETE.equals(o.getString("orderStatus"))) {
                throw fail("当前订单不能删除");
            }
            o.put("removed", true);
            return null;
        });
    }

    static JSONObject ownDrugOrder(HospitalServer s, JSONObject user, String orderNo) {
        JSONObject o = s.find("recipeOrders", "orderNo", orderNo);
        if (o == null || !user.getString("userId").equals(o.getString("userId")) || o.getBooleanValue("removed")) {
            throw fail("订单不存在");
        }
        return o;
    }

    private static void setDrugOrderStatus(JSONObject o, String status) {
        o.put("orderStatus", status);
        String text;
        switch (status) {
            case WAIT_PAY: text = "待付款"; break;
            case WAIT_SEND: text = "待配送"; break;
            case WAIT_RECEIVE: text = "待收货"; break;
            case WAIT_TAKE: text = "待取药"; break;
            case CANCELLED: text = "已取消"; break;
            case COMPLETE: text = "已完成"; break;
            default: text = null;
        }
        o.put("orderStatusText", text);
    }

    private static void expireDrugOrder(JSONObject o, long now) {
        if (WAIT_PAY.equals(o.getString("orderStatus")) && o.getLongValue("createDt") + PAY_MILLIS <= now) {
            setDrugOrderStatus(o, CANCELLED);
            o.put("cancelReason", "超时未支付");
            o.put("endDt", o.getLongValue("createDt") + PAY_MILLIS);
        }
    }

    private static JSONObject drugOrderVo(JSONObject o, long now) {
        JSONObject vo = copy(o);
        vo.remove("removed");
        vo.put("serverTime", now);
        return vo;
    }

    // ================================================================== logistics

    private static void logistics(final HospitalServer s) {
        // 订单的物流: [orderNo] -> [LogisticsVo]
        s.register(EXPRESS, "queryExpressList", c -> {
            JSONObject o = ownDrugOrder(s, c.user(), c.str(0));
            JSONArray out = new JSONArray();
            for (JSONObject e : s.findAll("expressOrders", "orderNo", o.getString("orderNo"))) out.add(copy(e));
            return out;
        });

        // 物流详情: [orderShipId] -> LogisticsVo (expressInfo.expressQueryData 新的在前)
        s.register(EXPRESS, "queryExpressInfo", c -> {
            JSONObject user = c.user();
            JSONObject e = s.find("expressOrders", "orderShipId", c.str(0));
            if (e == null) throw fail("物流信息不存在");
            ownDrugOrder(s, user, e.getString("orderNo"));
            JSONObject vo = copy(e);
            JSONObject info = vo.getJSONObject("expressInfo");
            if (info != null && info.getJSONArray("expressQueryData") != null) {
                List<Object> tracks = new ArrayList<>(info.getJSONArray("expressQueryData"));
                tracks.sort(Comparator.comparingLong((Object t) -> ((JSONObject) t).getLongValue("time")).reversed());
                info.put("expressQueryData", new JSONArray(tracks));
            }
            return vo;
        });
    }

    /** A signed-for parcel gets its last track. */
    private static void receiveExpress(JSONObject e) {
        JSONObject info = e.getJSONObject("expressInfo");
        if (info == null || "3".equals(info.getString("status"))) return;
        JSONObject track = new JSONObject(true);
        track.put("status", "已签收");
        track.put("statusCode", "3");
        track.put("description", "已签收，签收人：本人");
        track.put("time", System.currentTimeMillis());
        info.getJSONArray("expressQueryData").add(track);
        info.put("status", "3");
        info.put("statusCode", "3");
        e.put("currentInfo", "已签收");
    }

    // ================================================================== evaluation

    private static void comments(final HospitalServer s) {
        // 评价: [EvalSubmitVo] 已完成且未评价的复诊单(04)或药品订单(05); 评分 1-5
        s.register(COMMENT, "addRevisitComment", c -> {
            JSONObject user = c.user();
            JSONObject req = c.obj(0);
            if (req == null || isEmpty(req.getString("orderNo"))) throw fail("缺少订单");
            JSONObject order = s.find("revisits", "orderNo", req.getString("orderNo"));
            if (order == null) order = s.find("recipeOrders", "orderNo", req.getString("orderNo"));
            if (order == null || !user.getString("userId").equals(order.getString("userId"))) throw fail("订单不存在");
            if (!COMPLETE.equals(order.getString("orderStatus"))) throw fail("订单完成后才能评价");
            if ("1".equals(order.getString("commentStatus"))) throw fail("该订单已评价");
            double score = req.getDoubleValue("score");
            if (score < 1 || score > 5) throw fail("请选择评分");
            String content = req.getString("content");
            if (content != null && content.length() > 200) throw fail("评价内容不能超过200字");
            JSONObject comment = new JSONObject(true);
            comment.put("id", s.newId());
            for (String k : Arrays.asList("orderNo", "doctorId", "doctorName", "orderDetailId", "itemCode",
                    "doctorOnlineExtraId", "orgId", "tagCodes")) {
                comment.put(k, req.getString(k));
            }
            comment.put("score", score);
            comment.put("content", content == null ? "" : content);
            comment.put("userId", user.getString("userId"));
            comment.put("createDt", System.currentTimeMillis());
            s.table("ihComments").add(comment);
            order.put("commentStatus", "1");
            order.put("commentStatusText", "已评价");
            order.put("score", score);
            return comment.getString("id");
        });

        // 评价详情: [orderNo] -> EvalSubmitVo, 未评价时为空
        s.register(COMMENT, "getByOrderNo", c -> {
            JSONObject user = c.user();
            JSONObject comment = s.find("ihComments", "orderNo", c.str(0));
            if (comment == null) return null;
            if (!user.getString("userId").equals(comment.getString("userId"))) throw fail("评价不存在");
            JSONObject vo = copy(comment);
            vo.remove("userId");
            return vo;
        });
    }

    // ================================================================== hospital, health info

    private static void healthAndOrg(final HospitalServer s) {
        // 医院详情: [orgId] -> OrgVo
        s.register(ORG, "getHospitalDetail", c -> {
            c.user();
            JSONObject org = s.find("orgs", "orgId", c.str(0));
            if (org == null) throw fail("医院不存在");
            JSONObject vo = new JSONObject(true);
            vo.put("orgId", org.getString("orgId"));
            vo.put("shortName", org.getString("orgShortName"));
            vo.put("fullName", org.getString("orgFullName"));
            vo.put("classify", org.getString("orgNatureText"));
            vo.put("level", org.getString("orgLevelText"));
            vo.put("orgAddress", org.getString("orgAddress"));
            vo.put("address", org.getString("orgAddress"));
            vo.put("area", org.getString("district"));
            vo.put("latitude", org.getDoubleValue("latitude"));
            vo.put("longitude", org.getDoubleValue("longitude"));
            vo.put("avatarField", org.getIntValue("avatarField"));
            JSONObject intro = s.find("orgIntros", "orgId", org.getString("orgId"));
            if (intro != null) {
                for (String k : Arrays.asList("contactNo", "regPhone", "regRule", "introduce", "trafficDesc", "homepage")) {
                    vo.put(k, intro.get(k));
                }
            }
            return vo;
        });

        // 健康信息: [mpiId] -> {healthinfo, healthinfoSpecial}, 都没有时为空
        s.register(HEALTH, "getHealthinfoAndSpecialByMpiId", c -> {
            JSONObject person = ownPerson(s, c.user(), c.str(0));
            JSONObject info = s.find("healthinfos", "mpiId", person.getString("mpiId"));
            JSONObject special = s.find("healthinfoSpecials", "mpiId", person.getString("mpiId"));
            if (info == null && special == null) return null;
            JSONObject vo = new JSONObject(true);
            vo.put("healthinfo", info == null ? null : copy(info));
            vo.put("healthinfoSpecial", special == null ? null : copy(special));
            return vo;
        });

        // 保存健康信息: [healthinfo, healthinfoSpecial] -> {healthinfoId, healthinfoSpecialId}
        s.register(HEALTH, "saveHealthinfoAndSpecial", c -> {
            JSONObject user = c.user();
            JSONObject info = c.obj(0);
            JSONObject special = c.obj(1);
            if (info == null || special == null) throw fail("缺少健康信息");
            JSONObject person = ownPerson(s, user, info.getString("mpiId"));
            if (!person.getString("mpiId").equals(special.getString("mpiId"))) throw fail("健康信息与就诊人不一致");
            JSONObject infoRow = s.find("healthinfos", "mpiId", person.getString("mpiId"));
            if (infoRow == null) {
                infoRow = new JSONObject(true);
                infoRow.put("id", "H" + s.newId());
                s.table("healthinfos").add(infoRow);
            }
            String infoId = infoRow.getString("id");
            infoRow.putAll(info);
            infoRow.put("id", infoId);
            JSONObject specialRow = s.find("healthinfoSpecials", "mpiId", person.getString("mpiId"));
            if (specialRow == null) {
                specialRow = new JSONObject(true);
                specialRow.put("dataId", "HS" + s.newId());
                s.table("healthinfoSpecials").add(specialRow);
            }
            String dataId = specialRow.getString("dataId");
            specialRow.putAll(special);
            specialRow.put("dataId", dataId);
            JSONObject ids = new JSONObject(true);
            ids.put("healthinfoId", infoId);
            ids.put("healthinfoSpecialId", dataId);
            return ids;
        });
    }

    // ================================================================== helpers

    static ServiceError fail(String message) {
        return CoreServices.fail(message);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String notNull(String text) {
        return text == null ? "" : text;
    }

    private static JSONObject copy(JSONObject row) {
        return JSON.parseObject(row.toJSONString());
    }

    private static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    /** One page (pageNo from 1) of the rows. */
    private static List<JSONObject> page(List<JSONObject> rows, JSONObject req) {
        int pageNo = Math.max(1, req.getIntValue("pageNo"));
        int pageSize = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 20;
        int from = (pageNo - 1) * pageSize;
        if (from >= rows.size()) return new ArrayList<>();
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    private static Long dobMillis(String dob) {
        if (isEmpty(dob)) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dob.substring(0, Math.min(10, dob.length()))).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static int age(long dob) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(dob);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(age, 0);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; otherwise the fallback. */
    private static long parseTime(String text, long fallback) {
        if (isEmpty(text)) return fallback;
        for (String pattern : Arrays.asList(DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                return f.parse(text).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return fallback;
    }

    private static String format(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(millis);
    }

    /** Seed fields <f>MinutesFromNow / <f>TimeFromNow, also inside nested objects and lists. */
    private static void resolveSeedTimes(JSONObject row, long now) {
        for (Map.Entry<String, Object> e : new ArrayList<>(row.entrySet())) {
            String key = e.getKey();
            Object value = e.getValue();
            if (key.endsWith("MinutesFromNow") && value instanceof Number) {
                row.remove(key);
                row.put(key.substring(0, key.length() - "MinutesFromNow".length()), now + ((Number) value).longValue() * 60000L);
            } else if (key.endsWith("TimeFromNow") && value instanceof Number) {
                row.remove(key);
                row.put(key.substring(0, key.length() - "TimeFromNow".length()), format(now + ((Number) value).longValue() * 60000L));
            } else if (value instanceof JSONObject) {
                resolveSeedTimes((JSONObject) value, now);
            } else if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    if (item instanceof JSONObject) resolveSeedTimes((JSONObject) item, now);
                }
            }
        }
    }

    /** A schedule's dayOffset (days from today) and startClock/endClock ("HH:mm") as its times. */
    private static void resolveSchedule(JSONObject sc, long now) {
        if (!sc.containsKey("dayOffset")) return;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.add(Calendar.DAY_OF_MONTH, sc.getIntValue("dayOffset"));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        sc.put("workDate", date + " 00:00:00");
        sc.put("startTime", date + " " + sc.getString("startClock") + ":00");
        sc.put("endTime", date + " " + sc.getString("endClock") + ":00");
    }
}
