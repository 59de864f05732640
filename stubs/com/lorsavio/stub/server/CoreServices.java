/*
 * Stand-in for the hospital's server (part of HospitalServer): the services the start and the
 * core/common layers call - app token, login token, org and user index data, message counts,
 * device record, start banner, latest version, service-open cities, dictionaries and the avatar
 * upload. Each works on the store (HospitalServer.data / table / find).
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.stub.server.HospitalServer.Reply;
import com.lorsavio.stub.server.HospitalServer.ServiceError;
import com.lorsavio.stub.server.HospitalServer.StoredFile;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

final class CoreServices {

    private CoreServices() {
    }

    static void register(final HospitalServer s) {
        // 应用授权: body {appKey, appSecret, productCode} -> {token}
        s.registerPath("open/getAppToken", c -> {
            JSONObject b = c.bodyObject();
            JSONObject app = s.find("apps", "appKey", b.getString("appKey"));
            if (app == null || !app.getString("appSecret").equals(b.getString("appSecret"))) {
                throw fail("appKey或appSecret错误");
            }
            if (b.getString("productCode") != null && !b.getString("productCode").equals(app.getString("productCode"))) {
                throw fail("应用未开通产品: " + b.getString("productCode"));
            }
            JSONObject details = new JSONObject();
            details.put("token", s.issueToken(null));
            return details;
        });

        // 登录: body {tenantId, loginName, rid, pwd(md5), forAccessToken} -> LoginUser, properties.accessToken
        s.registerPath("logon/login", c -> {
            JSONObject b = c.bodyObject();
            JSONObject account = s.find("accounts", "loginName", b.getString("loginName"));
            if (account == null || (b.getString("tenantId") != null && !b.getString("tenantId").equals(account.getString("tenantId")))) {
                throw new ServiceError("404", "用户名不存在");
            }
            if (!pwdMd5(account).equalsIgnoreCase(String.valueOf(b.getString("pwd")))
                    || (b.getString("rid") != null && !b.getString("rid").equals(account.getString("roleId")))) {
                throw new ServiceError("501", "用户名或密码错误");
            }
            String token = s.issueToken(account.getString("userId"));
            JSONObject user = new JSONObject(true);
            for (String k : new String[]{"userId", "loginName", "roleId", "tenantId", "manageUnit", "userName"}) {
                user.put(k, account.getString(k));
            }
            user.put("id", account.getString("userId"));
            user.put("accessToken", token);
            Reply reply = new Reply(user);
            if (b.getBooleanValue("forAccessToken")) {
                JSONObject properties = new JSONObject();
                properties.put("accessToken", token);
                reply.with("properties", properties);
            }
            return reply;
        });

        // 首页: 当前用户本人信息 + 绑定机构
        s.register("cas.appService", "getOrgAndUser", c -> {
            JSONObject account = c.user();
            JSONObject index = new JSONObject(true);
            index.put("person", s.find("persons", "mpiId", account.getString("mpiId")));
            index.put("orgInfo", s.find("orgs", "orgId", account.getString("orgId")));
            return index;
        });

        // 租户(应用)的机构: [tenantId] -> OrgBaseVo
        s.register("cas.orgService", "getOrgByTenantId", c -> {
            JSONObject org = s.find("orgs", "tenantId", c.str(0));
            if (org == null) throw fail("没有该租户的机构: " + c.str(0));
            return org;
        });

        // 消息数: 当前用户的消息按业务类型分组 -> [{businessType, businessName, count(未读), title, content, sendTime}]
        s.register("cas.messageService", "getAllNotificationCount", c -> {
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject m : s.findAll("messages", "userId", c.user().getString("userId"))) {
                JSONObject g = groups.get(m.getString("businessType"));
                if (g == null) {
                    g = new JSONObject(true);
                    g.put("businessType", m.getString("businessType"));
                    g.put("businessName", m.getString("businessName"));
                    g.put("count", 0);
                    groups.put(m.getString("businessType"), g);
                }
                if (!m.getBooleanValue("read")) g.put("count", g.getIntValue("count") + 1);
                if (g.getLongValue("sendTime") <= m.getLongValue("sendTime")) {
                    g.put("title", m.getString("title"));
                    g.put("content", m.getString("content"));
                    g.put("sendTime", m.getLongValue("sendTime"));
                }
            }
            return new JSONArray(new java.util.ArrayList<Object>(groups.values()));
        });

        // 设备登记(推送): [device] -> 按 uuid 新增或更新, 返回设备记录 id
        s.register("cas.deviceService", "submitDevice", c -> {
            String userId = c.user().getString("userId");
            JSONObject device = c.obj(0);
            if (device == null || device.getString("pushId") == null) throw fail("缺少设备信息");
            JSONObject row = s.find("devices", "uuid", device.getString("uuid"));
            if (row == null) {
                row = new JSONObject(true);
                row.put("id", s.newId());
                s.table("devices").add(row);
            }
            row.putAll(device);
            row.put("userId", userId);
            row.put("updateDt", System.currentTimeMillis());
            return row.getString("id");
        });

        // 启动广告: [productCode] -> 位置 0101 的 BannerVo, 没有则 details 为空
        s.register("cas.productService", "getStartBanner", c -> {
            for (JSONObject banner : s.findAll("banners", "productCode", c.str(0))) {
                if ("0101".equals(banner.getString("position"))) return banner;
            }
            return null;
        });

        // 最新版本: [productCode] -> UpdateInfo (url 指向 files/<apk id>), 没有则 details 为空
        s.register("cas.versionService", "getLatestVersion", c -> {
            JSONObject latest = null;
            for (JSONObject v : s.findAll("versions", "productCode", c.str(0))) {
                if (latest == null || v.getIntValue("appversion") > latest.getIntValue("appversion")) latest = v;
            }
            if (latest == null) return null;
            JSONObject info = (JSONObject) latest.clone();
            info.put("url", s.fileUrl(latest.getString("fileId")));
            info.put("appurl", info.getString("url"));
            return info;
        });

        // 开通服务的城市 -> [{regionCode, province, city}]
        s.register("cas.regionService", "findSeviceOpenCities", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : s.findAll("regions", "level", "2")) {
                if (!r.getBooleanValue("serviceOpen")) continue;
                JSONObject city = new JSONObject(true);
                city.put("regionCode", r.getString("regionCode"));
                city.put("province", r.getString("province"));
                city.put("city", r.getString("city"));
                out.add(city);
            }
            return out;
        });

        // 字典: [[dicId, ...]] -> [{dicId, lastModify, items}], 按请求顺序
        s.register("cas_ih_szmb.multipleDictionaryService", "findDic", c -> {
            JSONArray ids = c.arr(0);
            if (ids == null || ids.isEmpty()) throw fail("缺少字典编号");
            JSONArray out = new JSONArray();
            for (int i = 0; i < ids.size(); i++) {
                JSONObject dic = s.find("dictionaries", "dicId", ids.getString(i));
                if (dic == null) throw fail("没有这个字典: " + ids.getString(i));
                out.add(dic);
            }
            return out;
        });

        // 上传头像 (multipart, part "file"): 存文件, 设为本人头像, details = 文件 id
        s.registerPath("file/header", c -> {
            JSONObject account = c.user();
            if (c.files.isEmpty()) throw fail("没有上传文件");
            StoredFile f = c.files.get(0);
            String id = s.storeFile(f.name, f.contentType, f.bytes);
            JSONObject person = s.find("persons", "mpiId", account.getString("mpiId"));
            if (person != null) person.put("avatar", id);
            return id;
        });
    }

    static ServiceError fail(String message) {
        return new ServiceError(HospitalServer.CODE_BUSINESS, message);
    }

    /** The MD5 of an account's password: pwdMd5 (set by register / find password), else the seeded password's. */
    static String pwdMd5(JSONObject account) throws Exception {
        String stored = account.getString("pwdMd5");
        return stored != null ? stored : md5(account.getString("password"));
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
