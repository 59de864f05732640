/*
 * Stand-in for the hospital's server (part of HospitalServer): appointments (departments, doctors,
 * schedules with numbered sources that a booking takes and a cancel gives back, registrations per
 * person, rules, guardians), the constitution test (questions, scoring, saved results and history)
 * and medication reminders (today's reminders, record, save, show/hide, delete). Each works on the
 * store seeded from stubs/data/appoint.json (and the persons/orgs/depts/doctors of core.json).
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.stub.server.HospitalServer.ServiceError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server stand-in's services of appointments, body tests and medication reminders. */
final class AppointServices {
    private AppointServices() {
    }

    private static final long DAY = 24L * 3600 * 1000;

    static void register(final HospitalServer s) {
        // 排班日期在种子数据中是相对今天的天数(dayOffset)，启动时换算成毫秒
        for (Object o : s.table("regPlans")) {
            JSONObject plan = (JSONObject) o;
            if (!plan.containsKey("workDate")) {
                plan.put("workDate", today() + plan.getIntValue("dayOffset") * DAY);
            }
        }
        registerAppoint(s);
        registerBodyTest(s);
        registerDrugRemind(s);
    }

    // ================================================================== 预约挂号

    private static void registerAppoint(final HospitalServer s) {
        // 科室: [orgId] -> 一级科室及其二级科室(regs)
        s.register("cas.deptService", "findDeptAndDeptReg", c -> {
            JSONObject org = org(s, c.str(0));
            JSONArray out = new JSONArray();
            for (JSONObject dept : s.findAll("depts", "orgId", org.getString("orgId"))) {
                if (dept.getString("parentId") != null) continue;
                JSONObject vo = new JSONObject(true);
                vo.put("orgId", org.getString("orgId"));
                vo.put("deptId", dept.getString("deptId"));
                vo.put("orgFullName", org.getString("orgFullName"));
                vo.put("orgShortName", org.getString("orgShortName"));
                vo.put("deptName", dept.getString("deptName"));
                vo.put("codeStatus", "1");
                JSONArray regs = new JSONArray();
                for (JSONObject sub : s.findAll("depts", "parentId", dept.getString("deptId"))) {
                    JSONObject reg = new JSONObject(true);
                    reg.put("deptId", dept.getString("deptId"));
                    reg.put("regDeptId", sub.getString("deptId"));
                    reg.put("regDeptName", sub.getString("deptName"));
                    reg.put("orgId", org.getString("orgId"));
                    reg.put("deptAddress", sub.getString("address"));
                    reg.put("status", "0");
                    reg.put("codeStatus", "1");
                    regs.add(reg);
                }
                vo.put("regs", regs);
                out.add(vo);
            }
            return out;
        });

        // 科室下有排班的科室号/医生号: [orgId, regDeptId, 日期(yyyy-MM-dd, 空为全部), null] -> AppointDocListVo
        s.register("cas.registrationService", "queryDoctorPlanListByDate", c -> {
            JSONObject org = org(s, c.str(0));
            String regDeptId = c.str(1);
            String date = c.str(2);
            List<JSONObject> plans = new ArrayList<>();
            for (JSONObject plan : futurePlans(s, org.getString("orgId"), regDeptId)) {
                if (date == null || date.isEmpty() || date.equals(day(plan.getLongValue("workDate")))) plans.add(plan);
            }
            // 科室号在前，医生号按医生出现的顺序
            Map<String, List<JSONObject>> byOwner = new LinkedHashMap<>();
            for (JSONObject plan : plans) {
                String key = plan.getString("doctorId") == null ? "" : plan.getString("doctorId");
                if (!byOwner.containsKey(key)) byOwner.put(key, new ArrayList<JSONObject>());
                byOwner.get(key).add(plan);
            }
            JSONArray rows = new JSONArray();
            if (byOwner.containsKey("")) rows.add(docRow(s, org, regDeptId, null, byOwner.get("")));
            for (Map.Entry<String, List<JSONObject>> e : byOwner.entrySet()) {
                if (!e.getKey().isEmpty()) rows.add(docRow(s, org, regDeptId, e.getKey(), e.getValue()));
            }
            JSONObject vo = new JSONObject(true);
            vo.put("regPlanInfoBeanList", rows);
            if (!plans.isEmpty()) {
                vo.put("startDate", plans.get(0).getLongValue("workDate"));
                vo.put("endDate", plans.get(plans.size() - 1).getLongValue("workDate"));
            }
            return vo;
        });

        // 科室号排班: [orgId, regDeptId] -> [RegplansVo]
        s.register("cas.registrationService", "queryRegPlanDetail", c -> {
            JSONObject org = org(s, c.str(0));
            JSONArray out = new JSONArray();
            for (JSONObject plan : futurePlans(s, org.getString("orgId"), c.str(1))) {
                if (plan.getString("doctorId") == null) out.add(planVo(s, plan));
            }
            return out;
        });

        // 科室号某排班的号源: [orgId, regDeptId, 日期, seqId] -> [AppointNumVo]
        s.register("cas.registrationService", "queryRegSourceDetail", c ->
                sources(s, plan(s, c.str(3), c.str(0), c.str(1), null)));

        // 医生排班(有科室): [productCode, orgId, regDeptId, doctorId, 是否要医生信息 "1"/"0"] -> AppointDocMainVo
        s.register("cas.registrationService", "queryDocPlanDetail", c -> {
            JSONObject org = org(s, c.str(1));
            JSONObject doctor = doctor(s, c.str(3));
            return docMain(s, org, c.str(2), doctor, "1".equals(c.str(4)));
        });

        // 医生主页(无科室): [productCode, doctorId, "1"/"0"] -> AppointDocMainVo, 排班取医生所在科室
        HospitalServer.Handler doctorHome = c -> {
            JSONObject doctor = doctor(s, c.str(1));
            return docMain(s, org(s, doctor.getString("orgId")), doctor.getString("deptId"), doctor, "1".equals(c.str(2)));
        };
        s.register("cas.doctorService", "getDoctorHome", doctorHome);
        s.register("cas.touristService", "getDoctorHome", doctorHome);

        // 医生某排班的号源: [orgId, regDeptId, doctorId, 日期, seqId, planTime] -> [AppointNumVo]
        s.register("cas.registrationService", "queryDocSourceDetailByPlanTime", c -> {
            JSONObject plan = plan(s, c.str(4), c.str(0), c.str(1), c.str(2));
            if (c.str(5) != null && !c.str(5).equals(plan.getString("planTime"))) throw fail("排班时段不符");
            return sources(s, plan);
        });

        // 预约规则: [orgId, appId] -> 规则文字
        s.register("cas.registrationService", "getRegRule", c -> {
            JSONObject rule = s.find("regRules", "orgId", c.str(0));
            return rule == null ? null : rule.getString("content");
        });

        // 就诊人的默认监护人: [mpiId] -> GuardianVo, 没有则 details 为空
        s.register("cas.registrationService", "getMpiGuardian", c -> {
            ownPerson(s, c, c.str(0));
            return s.find("guardians", "mpiId", c.str(0));
        });

        // 预约: [{mpiId, orgId, regDeptId, doctorId?, seqId, workDate, planTime, timeId, startTime, endTime,
        //        reviewFlag, charge, patientNumber?, guardianName?, guardianCertificateNo?}] -> 空; 号源减一
        s.register("cas.registrationService", "doRegistrationSync", c -> {
            JSONObject account = c.user();
            JSONObject req = c.obj(0);
            if (req == null) throw fail("缺少预约信息");
            JSONObject person = ownPerson(s, c, req.getString("mpiId"));
            JSONObject plan = plan(s, req.getString("seqId"), req.getString("orgId"), req.getString("regDeptId"),
                    req.getString("doctorId"));
            if (plan.getLongValue("workDate") < today()) throw fail("该排班已过期，请重新选择");
            if ("1".equals(plan.getString("stopFlag"))) throw fail("该排班已停诊，请选择其他排班");
            JSONObject source = source(s, plan, req.getString("timeId"));
            if (source.getIntValue("availableCount") <= 0) throw fail("该时段号源已约满，请选择其他时段");
            for (JSONObject r : s.findAll("registrations", "mpiId", person.getString("mpiId"))) {
                if (plan.getString("seqId").equals(r.getString("seqId")) && AppointStatus.SUCCESS.equals(r.getString("status"))) {
                    throw fail("该就诊人已预约此排班，请勿重复预约");
                }
            }
            source.put("availableCount", source.getIntValue("availableCount") - 1);

            JSONObject org = org(s, plan.getString("orgId"));
            JSONObject dept = s.find("depts", "deptId", plan.getString("regDeptId"));
            JSONObject doctor = plan.getString("doctorId") == null ? null : doctor(s, plan.getString("doctorId"));
            String id = s.newId();
            JSONObject r = new JSONObject(true);
            r.put("id", id);
            r.put("userId", account.getString("userId"));
            r.put("seqId", plan.getString("seqId"));
            r.put("tenantId", org.getString("tenantId"));
            r.put("regName", person.getString("personName"));
            r.put("regSex", person.getString("sex"));
            r.put("regSexText", "2".equals(person.getString("sex")) ? "女" : "男");
            r.put("mpiId", person.getString("mpiId"));
            fillCard(s, r, person, req.getString("patientNumber"));
            r.put("regUser", account.getString("userName"));
            if (req.getString("guardianCertificateNo") != null) {
                r.put("identityNo", req.getString("guardianCertificateNo"));
                r.put("identityType", "01");
                r.put("identityTypeText", "身份证");
                r.put("guardianName", req.getString("guardianName"));
            }
            r.put("orgId", org.getString("orgId"));
            r.put("orgFullName", org.getString("orgFullName"));
            r.put("regSourceId", source.getString("timeId"));
            r.put("workId", plan.getString("seqId"));
            r.put("regDt", System.currentTimeMillis());
            r.put("workDate", plan.getLongValue("workDate"));
            r.put("planTime", plan.getString("planTime"));
            r.put("startTime", source.getString("startTime"));
            r.put("endTime", source.getString("endTime"));
            r.put("regDeptId", plan.getString("regDeptId"));
            r.put("regDeptName", dept == null ? null : dept.getString("deptName"));
            if (doctor != null) {
                r.put("doctorId", doctor.getString("doctorId"));
                r.put("doctorName", doctor.getString("name"));
                r.put("doctorLevelText", doctor.getString("level"));
            }
            r.put("pickFlag", "0");
            r.put("status", AppointStatus.SUCCESS);
            r.put("regRecordId", "REG" + id);
            r.put("regPwd", String.valueOf(100000 + Math.abs(id.hashCode() * 7919L) % 900000));
            r.put("addEvaluationFlag", "0");
            r.put("reviewFlag", req.getString("reviewFlag"));
            r.put("generateSource", "2");
            r.put("failFlag", "0");
            r.put("clinicFlag", "0");
            r.put("evaluationFlag", "0");
            r.put("source", req.getString("source"));
            r.put("charge", plan.getDoubleValue("charge"));
            r.put("address", plan.getString("address"));
            s.table("registrations").add(r);
            return null;
        });

        // 预约记录: [类型(1全部 2待就诊 3已就诊 4已结束), pageNo, pageSize] -> [AppointHisVo], 新的在前
        s.register("cas.registrationService", "getHistoryRegprepare", c -> {
            String userId = c.user().getString("userId");
            int type = parseInt(c.str(0), 1);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject r : s.findAll("registrations", "userId", userId)) {
                boolean waiting = AppointStatus.SUCCESS.equals(r.getString("status")) && "0".equals(r.getString("clinicFlag"))
                        && r.getLongValue("workDate") >= today();
                boolean visited = "1".equals(r.getString("clinicFlag"));
                if (type == 2 && !waiting || type == 3 && !visited || type == 4 && (waiting || visited)) continue;
                mine.add(r);
            }
            Collections.sort(mine, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.getLongValue("regDt"), a.getLongValue("regDt"));
                }
            });
            return page(mine, parseInt(c.str(1), 1), parseInt(c.str(2), 10));
        });

        // 预约详情: [productCode, id] -> AppointDetailVo
        s.register("cas.registrationService", "getRegistrationDetail", c -> {
            JSONObject r = ownRegistration(s, c, c.str(1));
            JSONObject vo = new JSONObject(true);
            vo.put("record", r);
            vo.put("address", r.getString("address"));
            vo.put("charge", r.getDoubleValue("charge"));
            vo.put("containOrg", true);
            JSONObject plan = s.find("regPlans", "seqId", r.getString("seqId"));
            vo.put("havePlan", plan != null && plan.getLongValue("workDate") >= today());
            return vo;
        });

        // 取消预约: [productCode, id] -> 空; 只有预约成功且未到就诊日的可取消, 号源还回排班
        s.register("cas.registrationService", "cancelRegistration", c -> {
            JSONObject r = ownRegistration(s, c, c.str(1));
            if (!AppointStatus.SUCCESS.equals(r.getString("status")) && !AppointStatus.CANCEL_FAIL.equals(r.getString("status"))) {
                throw fail("该预约当前状态不能取消");
            }
            if (r.getLongValue("workDate") <= System.currentTimeMillis()) throw fail("已过就诊时间，不能取消");
            JSONObject plan = s.find("regPlans", "seqId", r.getString("seqId"));
            if (plan != null) {
                for (Object o : plan.getJSONArray("sources")) {
                    JSONObject source = (JSONObject) o;
                    if (source.getString("timeId").equals(r.getString("regSourceId"))) {
                        source.put("availableCount", Math.min(source.getIntValue("totalCount"), source.getIntValue("availableCount") + 1));
                    }
                }
            }
            r.put("status", AppointStatus.CANCEL_SUCCESS);
            r.put("cancelDt", System.currentTimeMillis());
            r.put("cancelUser", "1");
            r.put("cancelStatus", "1");
            return null;
        });
    }

    /** 预约状态(与 AppointHisVo 一致) */
    private static final class AppointStatus {
        static final String SUCCESS = "2";
        static final String CANCEL_SUCCESS = "5";
        static final String CANCEL_FAIL = "6";
    }

    private static JSONObject org(HospitalServer s, String orgId) {
        JSONObject org = s.find("orgs", "orgId", orgId);
        if (org == null) throw fail("没有这个机构: " + orgId);
        return org;
    }

    private static JSONObject doctor(HospitalServer s, String doctorId) {
        JSONObject doctor = s.find("doctors", "doctorId", doctorId);
        if (doctor == null) throw fail("没有这个医生: " + doctorId);
        return doctor;
    }

    /** 机构某科室今天及以后的排班，按日期、时段排序 */
    private static List<JSONObject> futurePlans(HospitalServer s, String orgId, String regDeptId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject plan : s.findAll("regPlans", "regDeptId", regDeptId)) {
            if (orgId.equals(plan.getString("orgId")) && plan.getLongValue("workDate") >= today()) out.add(plan);
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int d = Long.compare(a.getLongValue("workDate"), b.getLongValue("workDate"));
                return d != 0 ? d : a.getString("planTime").compareTo(b.getString("planTime"));
            }
        });
        return out;
    }

    /** seqId 的排班，机构、科室、医生(给出时)须一致 */
    private static JSONObject plan(HospitalServer s, String seqId, String orgId, String regDeptId, String doctorId) {
        JSONObject plan = s.find("regPlans", "seqId", seqId);
        if (plan == null || orgId != null && !orgId.equals(plan.getString("orgId"))
                || regDeptId != null && !regDeptId.equals(plan.getString("regDeptId"))
                || doctorId != null && !doctorId.isEmpty() && !doctorId.equals(plan.getString("doctorId"))) {
            throw fail("排班不存在");
        }
        return plan;
    }

    private static JSONObject source(HospitalServer s, JSONObject plan, String timeId) {
        for (Object o : plan.getJSONArray("sources")) {
            JSONObject source = (JSONObject) o;
            if (source.getString("timeId").equals(timeId)) return source;
        }
        throw fail("号源不存在");
    }

    private static int available(JSONObject plan) {
        if ("1".equals(plan.getString("stopFlag"))) return 0;
        int n = 0;
        for (Object o : plan.getJSONArray("sources")) n += ((JSONObject) o).getIntValue("availableCount");
        return n;
    }

    private static int total(JSONObject plan) {
        int n = 0;
        for (Object o : plan.getJSONArray("sources")) n += ((JSONObject) o).getIntValue("totalCount");
        return n;
    }

    private static JSONObject planVo(HospitalServer s, JSONObject plan) {
        JSONObject vo = new JSONObject(true);
        vo.put("workDate", plan.getLongValue("workDate"));
        vo.put("seqId", plan.getString("seqId"));
        vo.put("address", plan.getString("address"));
        vo.put("availableCount", available(plan));
        vo.put("totalCount", total(plan));
        vo.put("charge", plan.getDoubleValue("charge"));
        vo.put("stopFlag", plan.getString("stopFlag"));
        vo.put("orgId", plan.getString("orgId"));
        vo.put("planTime", plan.getString("planTime"));
        vo.put("planType", plan.getString("doctorId") == null ? "1" : "2");
        return vo;
    }

    private static JSONArray sources(HospitalServer s, JSONObject plan) {
        JSONArray out = new JSONArray();
        boolean stopped = "1".equals(plan.getString("stopFlag"));
        for (Object o : plan.getJSONArray("sources")) {
            JSONObject source = (JSONObject) o;
            JSONObject vo = new JSONObject(true);
            vo.put("timeId", source.getString("timeId"));
            vo.put("startTime", source.getString("startTime"));
            vo.put("endTime", source.getString("endTime"));
            vo.put("availableCount", stopped ? 0 : source.getIntValue("availableCount"));
            vo.put("totalCount", source.getIntValue("totalCount"));
            vo.put("price", plan.getDoubleValue("charge"));
            out.add(vo);
        }
        return out;
    }

    /** 排班列表的一行: 科室号(doctorId 为空, planType "1") 或医生号(planType "2"); status 1有号 2约满 3停诊 */
    private static JSONObject docRow(HospitalServer s, JSONObject org, String regDeptId, String doctorId, List<JSONObject> plans) {
        JSONObject dept = s.find("depts", "deptId", regDeptId);
        JSONObject row = new JSONObject(true);
        row.put("orgId", org.getString("orgId"));
        row.put("orgFullName", org.getString("orgFullName"));
        row.put("orgLevel", org.getString("orgLevel"));
        row.put("orgLevelText", org.getString("orgLevelText"));
        row.put("regDeptId", regDeptId);
        row.put("regDeptName", dept == null ? null : dept.getString("deptName"));
        if (doctorId != null) {
            JSONObject doctor = doctor(s, doctorId);
            putDoctor(row, doctor);
            row.put("planType", "2");
        } else {
            row.put("planType", "1");
        }
        boolean allStopped = true;
        boolean hasNum = false;
        for (JSONObject plan : plans) {
            if (!"1".equals(plan.getString("stopFlag"))) allStopped = false;
            if (available(plan) > 0) hasNum = true;
        }
        row.put("status", hasNum ? "1" : allStopped ? "3" : "2");
        return row;
    }

    private static void putDoctor(JSONObject vo, JSONObject doctor) {
        vo.put("doctorId", doctor.getString("doctorId"));
        vo.put("doctorName", doctor.getString("name"));
        vo.put("doctorLevelText", doctor.getString("level"));
        vo.put("sex", doctor.getString("sex"));
        vo.put("sexText", "2".equals(doctor.getString("sex")) ? "女" : "男");
        vo.put("speciality", doctor.getString("speciality"));
        vo.put("avatarFileId", doctor.getString("avatarFileId"));
    }

    private static JSONObject docMain(HospitalServer s, JSONObject org, String regDeptId, JSONObject doctor, boolean withDoctor) {
        JSONObject dept = s.find("depts", "deptId", regDeptId);
        JSONObject main = new JSONObject(true);
        JSONObject regDoc = new JSONObject(true);
        regDoc.put("regDeptId", regDeptId);
        regDoc.put("regDeptName", dept == null ? null : dept.getString("deptName"));
        regDoc.put("orgId", org.getString("orgId"));
        regDoc.put("orgFullName", org.getString("orgFullName"));
        regDoc.put("doctorId", doctor.getString("doctorId"));
        regDoc.put("doctorName", doctor.getString("name"));
        main.put("mainOrgRegDoc", regDoc);
        JSONArray plans = new JSONArray();
        for (JSONObject plan : futurePlans(s, org.getString("orgId"), regDeptId)) {
            if (doctor.getString("doctorId").equals(plan.getString("doctorId"))) plans.add(planVo(s, plan));
        }
        main.put("regPlans", plans);
        if (withDoctor) {
            JSONObject d = new JSONObject(true);
            putDoctor(d, doctor);
            d.put("introduce", doctor.getString("introduce"));
            d.put("orgId", org.getString("orgId"));
            d.put("orgFullName", org.getString("orgFullName"));
            d.put("deptId", regDeptId);
            d.put("deptName", regDoc.getString("regDeptName"));
            main.put("doctorModel", d);
        }
        return main;
    }

    /** 当前账号名下的就诊人(本人或家庭成员) */
    private static JSONObject ownPerson(HospitalServer s, HospitalServer.Call c, String mpiId) {
        String userId = c.user().getString("userId");
        JSONObject person = s.find("persons", "mpiId", mpiId);
        if (person == null || !userId.equals(person.getString("ownerId"))) throw fail("就诊人不存在");
        return person;
    }

    private static JSONObject ownRegistration(HospitalServer s, HospitalServer.Call c, String id) {
        JSONObject r = s.find("registrations", "id", id);
        if (r == null || !c.user().getString("userId").equals(r.getString("userId"))) throw fail("预约记录不存在");
        return r;
    }

    /** 就诊卡: 选了卡(或证件)则记卡号, 类型取该人的卡或证件 */
    private static void fillCard(HospitalServer s, JSONObject r, JSONObject person, String cardNo) {
        if (cardNo == null || cardNo.isEmpty()) return;
        r.put("cardNo", cardNo);
        for (JSONObject card : s.findAll("cards", "mpiId", person.getString("mpiId"))) {
            if (cardNo.equals(card.getString("cardNo"))) {
                r.put("cardType", card.getString("cardType"));
                r.put("cardTypeText", card.getString("cardTypeText"));
                return;
            }
        }
        JSONObject cert = person.getJSONObject("certificate");
        if (cert != null && cardNo.equals(cert.getString("certificateNo"))) {
            r.put("cardType", cert.getString("certificateType"));
            r.put("cardTypeText", cert.getString("certificateTypeText"));
            return;
        }
        throw fail("就诊卡不属于该就诊人");
    }

    // ================================================================== 中医体质辨识

    /** 体质类型编码 -> 名称 */
    private static final String[][] PHYSIQUES = {
            {"10", "平和质"}, {"2", "阳虚质"}, {"3", "阴虚质"}, {"4", "气虚质"}, {"5", "痰湿质"},
            {"6", "湿热质"}, {"7", "血瘀质"}, {"8", "特禀质"}, {"9", "气郁质"}};
    private static final String[] LEVELS = {"没有(根本不)", "很少(有一点)", "有时(有些)", "经常(相当)", "总是(非常)"};

    private static void registerBodyTest(final HospitalServer s) {
        // 问卷: [] -> {questions: [{fileId, questionId, questionType, question, sex, options}]}
        s.register("cas.chineseMedicineService", "getTcmQuestions", c -> {
            c.user();
            JSONArray questions = new JSONArray();
            for (Object o : s.table("tcmQuestions")) {
                JSONObject q = (JSONObject) o;
                JSONObject vo = new JSONObject(true);
                vo.put("fileId", q.getIntValue("fileId"));
                vo.put("questionId", q.getIntValue("questionId"));
                vo.put("questionType", 1);
                vo.put("question", q.getString("question"));
                vo.put("sex", q.getIntValue("sex"));
                JSONArray options = new JSONArray();
                for (int k = 1; k <= LEVELS.length; k++) {
                    JSONObject option = new JSONObject(true);
                    option.put("optionId", optionId(q, k));
                    option.put("option", LEVELS[k - 1]);
                    option.put("score", q.getBooleanValue("reverse") ? LEVELS.length + 1 - k : k);
                    option.put("order", k);
                    options.add(option);
                }
                vo.put("options", options);
                questions.add(vo);
            }
            JSONObject set = new JSONObject(true);
            set.put("questions", questions);
            return set;
        });

        // 计分并保存: [{num: {questionId: optionId}, doctorRecordFlag}] -> [{fileId, score, state}]
        // 转化分 = (原始分 - 题数) / (题数 * 4) * 100; 平和质 >=60 且其余 <30 为是(1), 其余 <40 为基本是(2);
        // 偏颇体质 >=40 为是(1), 30~39 为倾向是(2); 其余为否(3)
        s.register("cas.chineseMedicineService", "getTcmResults", c -> {
            JSONObject account = c.user();
            JSONObject req = c.obj(0);
            JSONObject num = req == null ? null : req.getJSONObject("num");
            if (num == null) throw fail("没有答题结果");
            Map<String, int[]> raw = new LinkedHashMap<>();
            for (String[] p : PHYSIQUES) raw.put(p[0], new int[2]);
            for (Object o : s.table("tcmQuestions")) {
                JSONObject q = (JSONObject) o;
                String answer = num.getString(q.getString("questionId"));
                if (answer == null) throw fail("问题" + q.getString("questionId") + "还未选择答案");
                int k = parseInt(answer, 0) - q.getIntValue("questionId") * 10;
                if (k < 1 || k > LEVELS.length) throw fail("问题" + q.getString("questionId") + "的答案无效");
                int[] sum = raw.get(q.getString("fileId"));
                sum[0] += q.getBooleanValue("reverse") ? LEVELS.length + 1 - k : k;
                sum[1]++;
            }
            Map<String, Integer> scores = new LinkedHashMap<>();
            for (Map.Entry<String, int[]> e : raw.entrySet()) {
                int[] sum = e.getValue();
                scores.put(e.getKey(), sum[1] == 0 ? 0 : Math.round((sum[0] - sum[1]) * 100f / (sum[1] * 4)));
            }
            int maxOther = 0;
            for (Map.Entry<String, Integer> e : scores.entrySet()) {
                if (!"10".equals(e.getKey())) maxOther = Math.max(maxOther, e.getValue());
            }
            JSONArray out = new JSONArray();
            JSONArray results = new JSONArray();
            String recordId = s.newId();
            List<String> subordinate = new ArrayList<>();
            for (Map.Entry<String, Integer> e : scores.entrySet()) {
                int score = e.getValue();
                int state;
                if ("10".equals(e.getKey())) {
                    state = score >= 60 && maxOther < 30 ? 1 : score >= 60 && maxOther < 40 ? 2 : 3;
                } else {
                    state = score >= 40 ? 1 : score >= 30 ? 2 : 3;
                }
                if (state != 3) subordinate.add(e.getKey());
                JSONObject vo = new JSONObject(true);
                vo.put("fileId", parseInt(e.getKey(), 0));
                vo.put("score", score);
                vo.put("state", state);
                out.add(vo);
                JSONObject result = new JSONObject(true);
                result.put("recordId", recordId);
                result.put("resultId", s.newId());
                result.put("physiqueType", e.getKey());
                result.put("identifyResult", state);
                result.put("exchangeCore", score);
                results.add(result);
            }
            JSONObject record = new JSONObject(true);
            record.put("recordId", recordId);
            record.put("userId", account.getString("userId"));
            record.put("recordDate", System.currentTimeMillis());
            record.put("subordinatePhysique", join(subordinate));
            record.put("title", subordinate.isEmpty() ? "未见明显体质倾向" : physiqueNames(subordinate));
            record.put("doctorRecordFlag", req.getString("doctorRecordFlag"));
            record.put("results", results);
            s.table("physiqueRecords").add(record);
            return out;
        });

        // 历史记录: [pageNo, pageSize] -> [{recordId, subordinatePhysique, recordDate, title}], 新的在前
        s.register("cas.chineseMedicineService", "getPhysiqueHistoryList", c -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject record : s.findAll("physiqueRecords", "userId", c.user().getString("userId"))) {
                JSONObject vo = new JSONObject(true);
                vo.put("recordId", record.getString("recordId"));
                vo.put("subordinatePhysique", record.getString("subordinatePhysique"));
                vo.put("recordDate", record.getLongValue("recordDate"));
                vo.put("title", record.getString("title"));
                mine.add(0, vo);
            }
            return page(mine, parseInt(c.str(0), 1), parseInt(c.str(1), 20));
        });

        // 某次结果: [recordId] -> [{recordId, physiqueType, identifyResult, exchangeCore, resultId}]
        s.register("cas.chineseMedicineService", "getPhysiqueHistoryResult", c -> {
            JSONObject record = s.find("physiqueRecords", "recordId", c.str(0));
            if (record == null || !c.user().getString("userId").equals(record.getString("userId"))) throw fail("测试记录不存在");
            return record.getJSONArray("results");
        });
    }

    private static int optionId(JSONObject question, int level) {
        return question.getIntValue("questionId") * 10 + level;
    }

    private static String physiqueNames(List<String> codes) {
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            for (String[] p : PHYSIQUES) if (p[0].equals(code)) names.add(p[1]);
        }
        return join(names);
    }

    // ================================================================== 用药提醒

    private static final String[] UNITS = {"片", "包", "克", "颗", "粒", "支", "毫克", "毫升"};

    private static void registerDrugRemind(final HospitalServer s) {
        // 今日提醒: [] -> 按就诊人分组的今天要服的药(显示中、已开始、按服药间隔天数今天轮到)
        s.register("cas.drugRemindService", "queryToDayDrugRemind", c -> remindGroups(s, c, true));

        // 用药记录: [] -> 按就诊人分组的全部用药提醒
        s.register("cas.drugRemindService", "findHistoryDrugRemindTime", c -> remindGroups(s, c, false));

        // 保存(新增或按 drugRemindId 修改): [{mpiId, drugName, everyDayFrequency, quantityEveryTime,
        //   quantityUnitEveryTime, remindFlag, drugremindTimesList: [{remindTime}], remindAdvance?, remindStyle}] -> 空
        s.register("cas.drugRemindService", "saveDrugRemind", c -> {
            JSONObject req = c.obj(0);
            if (req == null) throw fail("缺少用药提醒");
            ownPerson(s, c, req.getString("mpiId"));
            String drugName = req.getString("drugName");
            if (drugName == null || drugName.trim().isEmpty()) throw fail("请输入药品名称");
            int frequency = parseInt(req.getString("everyDayFrequency"), 0);
            JSONArray times = req.getJSONArray("drugremindTimesList");
            if (frequency < 1 || times == null || times.size() != frequency) throw fail("用药时间与每日次数不符");
            JSONObject row;
            String id = req.getString("drugRemindId");
            if (id != null && !id.isEmpty()) {
                row = s.find("drugReminds", "drugRemindId", id);
                if (row == null) throw fail("用药提醒不存在");
                ownPerson(s, c, row.getString("mpiId"));
            } else {
                id = s.newId();
                row = new JSONObject(true);
                row.put("drugRemindId", id);
                row.put("drugCycle", "1");
                row.put("drugBeginDate", day(today()));
                row.put("canSeeFlag", "1");
                row.put("status", "1");
                row.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                row.put("addUser", c.user().getString("userId"));
                s.table("drugReminds").add(row);
            }
            row.put("mpiId", req.getString("mpiId"));
            row.put("drugName", drugName.trim());
            row.put("productCode", req.getString("productCode"));
            row.put("everyDayFrequency", String.valueOf(frequency));
            row.put("quantityEveryTime", req.getString("quantityEveryTime"));
            row.put("quantityUnitEveryTime", req.getString("quantityUnitEveryTime"));
            row.put("remindFlag", "1".equals(req.getString("remindFlag")) ? "1" : "0");
            row.put("remindAdvance", req.getString("remindAdvance"));
            row.put("remindStyle", req.getString("remindStyle") == null ? "01" : req.getString("remindStyle"));
            JSONArray list = new JSONArray();
            for (Object o : times) {
                String time = ((JSONObject) o).getString("remindTime");
                if (time == null || !time.matches("\\d{2}:\\d{2}")) throw fail("请选择用药时间");
                list.add(time);
            }
            row.put("remindTimes", list);
            return null;
        });

        // 显示/不显示在今日提醒, 删除: [drugRemindId] -> []
        s.register("cas.drugRemindService", "showDrugRemind", c -> {
            ownRemind(s, c, c.str(0)).put("canSeeFlag", "1");
            return new JSONArray();
        });
        s.register("cas.drugRemindService", "hideDrugRemind", c -> {
            ownRemind(s, c, c.str(0)).put("canSeeFlag", "0");
            return new JSONArray();
        });
        s.register("cas.drugRemindService", "deleteDrugRemind", c -> {
            s.table("drugReminds").remove(ownRemind(s, c, c.str(0)));
            return new JSONArray();
        });
    }

    private static JSONObject ownRemind(HospitalServer s, HospitalServer.Call c, String id) {
        JSONObject row = s.find("drugReminds", "drugRemindId", id);
        if (row == null) throw fail("用药提醒不存在");
        ownPerson(s, c, row.getString("mpiId"));
        return row;
    }

    /** 今天是否要服: 显示中、开始日期不晚于今天、距开始的天数是服药间隔的整数倍 */
    private static boolean dueToday(JSONObject row) {
        if (!"1".equals(row.getString("canSeeFlag"))) return false;
        long begin;
        try {
            begin = new SimpleDateFormat("yyyy-MM-dd").parse(row.getString("drugBeginDate")).getTime();
        } catch (ParseException | NullPointerException e) {
            return false;
        }
        long days = Math.round((today() - begin) / (double) DAY);
        int cycle = Math.max(1, parseInt(row.getString("drugCycle"), 1));
        return days >= 0 && days % cycle == 0;
    }

    private static JSONArray remindGroups(HospitalServer s, HospitalServer.Call c, boolean todayOnly) {
        JSONArray out = new JSONArray();
        for (JSONObject person : s.findAll("persons", "ownerId", c.user().getString("userId"))) {
            List<JSONObject> drugs = new ArrayList<>();
            for (JSONObject row : s.findAll("drugReminds", "mpiId", person.getString("mpiId"))) {
                if (!todayOnly || dueToday(row)) drugs.add(drugVo(row, person));
            }
            if (drugs.isEmpty()) continue;
            Collections.sort(drugs, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return firstTime(a).compareTo(firstTime(b));
                }
            });
            JSONObject group = new JSONObject(true);
            group.put("personName", person.getString("personName"));
            group.put("mpiId", person.getString("mpiId"));
            group.put("drugList", drugs);
            out.add(group);
        }
        return out;
    }

    private static String firstTime(JSONObject drug) {
        JSONArray times = drug.getJSONArray("drugremindTimesList");
        return times.isEmpty() ? "" : times.getJSONObject(0).getString("remindTime");
    }

    /** 存储行 -> DrugNameVo(补上文字字段和提醒时间列表, 时间从早到晚) */
    private static JSONObject drugVo(JSONObject row, JSONObject person) {
        JSONObject vo = new JSONObject(true);
        for (String key : new String[]{"drugRemindId", "drugName", "mpiId", "productCode", "status", "drugCycle",
                "quantityEveryTime", "quantityUnitEveryTime", "remindStyle", "drugBeginDate", "addTime", "addUser",
                "everyDayFrequency", "remindAdvance", "canSeeFlag", "remindFlag"}) {
            vo.put(key, row.getString(key));
        }
        vo.put("personName", person.getString("personName"));
        int cycle = Math.max(1, parseInt(row.getString("drugCycle"), 1));
        vo.put("drugCycleText", cycle == 1 ? "每天" : "每" + cycle + "天");
        int unit = parseInt(row.getString("quantityUnitEveryTime"), 0);
        vo.put("quantityUnitEveryTimeText", unit >= 1 && unit <= UNITS.length ? UNITS[unit - 1] : "");
        vo.put("remindStyleText", "通知");
        vo.put("everyDayFrequencyText", "每日" + row.getString("everyDayFrequency") + "次");
        vo.put("remindAdvanceText", row.getString("remindAdvance") == null ? "" : "用药前" + row.getString("remindAdvance") + "分钟");
        List<String> times = new ArrayList<>();
        for (Object t : row.getJSONArray("remindTimes")) times.add(String.valueOf(t));
        Collections.sort(times);
        JSONArray list = new JSONArray();
        for (int i = 0; i < times.size(); i++) {
            JSONObject time = new JSONObject(true);
            time.put("drugRemindId", row.getString("drugRemindId"));
            time.put("remindTimeDateId", row.getString("drugRemindId") + "-" + (i + 1));
            time.put("remindTime", times.get(i));
            list.add(time);
        }
        vo.put("drugremindTimesList", list);
        return vo;
    }

    // ================================================================== helpers

    /** 今天零点(本机时区)的毫秒数 */
    static long today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static JSONArray page(List<JSONObject> rows, int pageNo, int pageSize) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) out.add(rows.get(i));
        return out;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(',');
            sb.append(p);
        }
        return sb.toString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static ServiceError fail(String message) {
        return CoreServices.fail(message);
    }
}
