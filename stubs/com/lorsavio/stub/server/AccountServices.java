/*
 * Stand-in for the hospital's server (part of HospitalServer): the services of account, settings and
 * family - SMS codes, register, find password, third-party (WeChat/Alipay) sign-in and binding, change
 * phone, logout, the user's own info, family members and cards. Each works on the store
 * (HospitalServer.data / table / find); the seed is stubs/data/account.json plus the shared tables
 * of core.json (accounts, persons, cards, orgs, regions).
 *
 * SMS codes: there is no SMS gateway. A "send code" service makes a 6-digit code, keeps it in the
 * table "smsCodes" ({phone, code, purpose, createDt, verified}; one row per phone, the latest code)
 * and prints "[sms] <phone> <code>" on the server's stdout; a test or the start runner reads it with
 * server.find("smsCodes", "phone", phone).getString("code"). A code is good for 10 minutes.
 * cas.smsService/validateCode marks it verified; the services that take no code (findPassword,
 * loginByLoginName, registerNoCheck) need a verified code of that phone and use it up.
 *
 * Third-party sign-in: the auth code the sign-in SDK hands the app names the third-party user
 * (the table "thirdAuthCodes" {authCode, openId, unionId, nickName} can map a code to another id).
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.stub.server.HospitalServer.ServiceError;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class AccountServices {

    /** 验证码有效期 */
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /** 家庭成员上限（含本人） */
    private static final int MAX_MEMBERS = 10;
    /** 就诊卡上限 / 社保卡上限（每个成员） */
    private static final int MAX_MEDICAL_CARDS = 10;
    private static final int MAX_SOCIAL_CARDS = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountServices() {
    }

    static void register(final HospitalServer s) {
        // ------------------------------------------------------------ 短信验证码: [productCode, phone]
        // 已注册的手机号(授权、更换手机第一步)
        s.register("cas.smsService", "getIdentifyingCodeByRegister", c -> {
            String phone = phone(c.str(1));
            if (s.find("accounts", "loginName", phone) == null) throw fail("该手机号未注册");
            return sendCode(s, phone, "register");
        });
        // 未注册的手机号(更换手机第二步: 新手机号)
        s.register("cas.smsService", "getIdentifyingCodeByUnRegister", c -> {
            String phone = phone(c.str(1));
            if (s.find("accounts", "loginName", phone) != null) throw fail("该手机号已注册");
            return sendCode(s, phone, "unRegister");
        });
        // 不校验(第三方绑定)
        s.register("cas.smsService", "getIdentifyingCodeNoValidate", c -> sendCode(s, phone(c.str(1)), "noValidate"));
        // 本产品角色下已注册的手机号(找回/修改密码)
        s.register("cas.smsService", "smsCodeProductRoleRegister", c -> {
            String phone = phone(c.str(1));
            JSONObject account = s.find("accounts", "loginName", phone);
            if (account == null || !hasProduct(s, account, c.str(0))) throw fail("该手机号未注册");
            return sendCode(s, phone, "productRole");
        });
        // 校验: [productCode, phone, code] -> true; 错误或过期的验证码是业务错误
        s.register("cas.smsService", "validateCode", c -> {
            JSONObject row = checkCode(s, phone(c.str(1)), c.str(2));
            row.put("verified", true);
            return true;
        });

        // ------------------------------------------------------------ 注册 / 找回密码
        // 注册验证码: [productCode, phone]; 603 本产品已注册, 670 其他产品已注册(需授权)
        s.register("cas.registerService", "registerSmsCode", c -> {
            String phone = phone(c.str(1));
            JSONObject account = s.find("accounts", "loginName", phone);
            if (account != null) {
                if (hasProduct(s, account, c.str(0))) throw new ServiceError("603", "该手机号已注册，请直接登录");
                throw new ServiceError("670", "该手机号已注册其他产品，授权后可直接登录本产品，是否授权？");
            }
            return sendCode(s, phone, "register");
        });
        // 注册并登录: [productCode, phone, md5Pwd, smsCode, invitation] -> LoginUser(带 accessToken)
        s.register("cas.registerService", "registerPatientAutoLogin", c -> {
            String phone = phone(c.str(1));
            if (isEmpty(c.str(2))) throw fail("密码不能为空");
            if (s.find("accounts", "loginName", phone) != null) throw new ServiceError("603", "该手机号已注册，请直接登录");
            checkCode(s, phone, c.str(3));
            useCode(s, phone);
            JSONObject account = newAccount(s, c.str(0), phone, c.str(2));
            return loginUser(s, account);
        });
        // 授权本产品: [productCode, phone, code] -> true
        s.register("cas.registerService", "exportProduceRole", c -> {
            String phone = phone(c.str(1));
            JSONObject account = s.find("accounts", "loginName", phone);
            if (account == null) throw fail("该手机号未注册");
            checkCode(s, phone, c.str(2));
            useCode(s, phone);
            JSONArray products = products(s, account);
            if (!products.contains(c.str(0))) products.add(c.str(0));
            account.put("products", products);
            return true;
        });
        // 找回/修改密码: [productCode, phone, md5Pwd]; 需要先 validateCode
        s.register("cas.registerService", "findPassword", c -> {
            String phone = phone(c.str(1));
            JSONObject account = s.find("accounts", "loginName", phone);
            if (account == null) throw fail("该手机号未注册");
            if (isEmpty(c.str(2))) throw fail("密码不能为空");
            requireVerified(s, phone);
            useCode(s, phone);
            account.put("pwdMd5", c.str(2).toLowerCase());
            account.remove("password");
            return phone;
        });

        // 注销: GET logon/logout (X-Access-Token) -> 令牌作废
        s.registerPath("logon/logout", c -> {
            if (c.token != null && !c.token.isEmpty()) s.revokeToken(c.token);
            return null;
        });

        // ------------------------------------------------------------ 第三方登录与绑定 (appType 1 微信, 2 支付宝)
        // 支付宝授权参数: [appId] -> URL 编码的 authInfo
        s.register("cas.appThirdLoginService", "getAlipaySign", c -> {
            String appId = c.str(0);
            if (isEmpty(appId)) throw fail("缺少应用编号");
            // The sign field here is a fresh id, not an RSA2 signature over the other fields as
            // sign_type names, so Alipay's service would not accept this auth info; the server
            // this imitates has to return a signed string for Alipay sign-in to work.
            String info = "apiname=com.alipay.account.auth&app_id=" + appId + "&app_name=mc&auth_type=AUTHACCOUNT"
                    + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN"
                    + "&scope=kuaijie&sign_type=RSA2&target_id=" + s.newId() + "&sign=" + s.newId();
            return URLEncoder.encode(info, "utf-8");
        });
        // 授权码登录: [{roleId, productCode, appId, authCode, appType}] -> 已绑定: LoginUser(带令牌); 未绑定: 只有 openId/unionId
        s.register("cas.appThirdLoginService", "loginByAuthcode", c -> {
            JSONObject p = c.obj(0);
            if (p == null || isEmpty(p.getString("authCode"))) throw fail("授权码不能为空");
            JSONObject third = thirdUser(s, p.getString("authCode"), p.getString("appType"));
            JSONObject binding = findBinding(s, p.getString("appType"), third.getString("openId"));
            if (binding != null) {
                JSONObject account = s.find("accounts", "userId", binding.getString("userId"));
                if (account != null) return loginUser(s, account);
            }
            JSONObject user = new JSONObject(true);
            user.put("userId", "");
            user.put("openId", third.getString("openId"));
            user.put("unionId", third.getString("unionId"));
            return user;
        });
        // 绑定到手机号账号: [{roleId, productCode, loginName, appId, unionId, openId, appType}]; 需要先 validateCode;
        // 账号不存在时 details 为空(转去设置密码注册)
        s.register("cas.appThirdLoginService", "loginByLoginName", c -> {
            JSONObject p = c.obj(0);
            if (p == null) throw fail("缺少参数");
            String phone = phone(p.getString("loginName"));
            requireVerified(s, phone);
            JSONObject account = s.find("accounts", "loginName", phone);
            if (account == null) return null;
            useCode(s, phone);
            bind(s, account.getString("userId"), p.getString("appType"), p.getString("appId"),
                    p.getString("openId"), p.getString("unionId"), null);
            return loginUser(s, account);
        });
        // 注册并绑定: [{..., loginName, md5Pwd, invitationCode}]; 需要先 validateCode
        s.register("cas.appThirdLoginService", "registerNoCheck", c -> {
            JSONObject p = c.obj(0);
            if (p == null) throw fail("缺少参数");
            String phone = phone(p.getString("loginName"));
            if (isEmpty(p.getString("md5Pwd"))) throw fail("密码不能为空");
            if (s.find("accounts", "loginName", phone) != null) throw new ServiceError("603", "该手机号已注册，请直接登录");
            requireVerified(s, phone);
            useCode(s, phone);
            JSONObject account = newAccount(s, p.getString("productCode"), phone, p.getString("md5Pwd"));
            bind(s, account.getString("userId"), p.getString("appType"), p.getString("appId"),
                    p.getString("openId"), p.getString("unionId"), null);
            return loginUser(s, account);
        });
        // 已绑定的第三方账号 -> [ThirdInfoVo]
        s.register("cas.appThirdLoginService", "findThirdUsersBinded", c -> {
            String userId = c.user().getString("userId");
            JSONArray out = new JSONArray();
            for (JSONObject b : s.findAll("thirdBindings", "userId", userId)) {
                JSONObject vo = new JSONObject(true);
                vo.put("nickName", b.getString("nickName"));
                vo.put("userId", userId);
                vo.put("appUserUnionId", b.getString("unionId"));
                vo.put("userAuthId", b.getString("openId"));
                vo.put("appType", b.getIntValue("appType"));
                out.add(vo);
            }
            return out;
        });
        // 当前账号直接绑定: [type, appId, authCode] -> 第三方昵称
        s.register("cas.appThirdLoginService", "directBind", c -> {
            String userId = c.user().getString("userId");
            String appType = c.str(0);
            if (isEmpty(c.str(2))) throw fail("授权码不能为空");
            JSONObject third = thirdUser(s, c.str(2), appType);
            JSONObject b = bind(s, userId, appType, c.str(1), third.getString("openId"), third.getString("unionId"),
                    third.getString("nickName"));
            return b.getString("nickName");
        });
        // 解绑: [type] -> 新的 accessToken (旧令牌仍有效: 互联网医院仍用登录时的那个)
        s.register("cas.appThirdLoginService", "unBind", c -> {
            String userId = c.user().getString("userId");
            JSONObject binding = null;
            for (JSONObject b : s.findAll("thirdBindings", "userId", userId)) {
                if (String.valueOf(c.str(0)).equals(b.getString("appType"))) binding = b;
            }
            if (binding == null) throw fail("未绑定该账号");
            s.table("thirdBindings").remove(binding);
            return s.issueToken(userId);
        });

        // ------------------------------------------------------------ 个人信息 / 更换手机号
        // 更换手机号: [productCode, newPhone, code] -> 新手机号; 令牌作废, 需重新登录
        s.register("cas.personService", "changePhoneNo", c -> {
            JSONObject account = c.user();
            String phone = phone(c.str(1));
            if (s.find("accounts", "loginName", phone) != null) throw fail("该手机号已注册");
            checkCode(s, phone, c.str(2));
            useCode(s, phone);
            account.put("loginName", phone);
            JSONObject self = s.find("persons", "mpiId", account.getString("mpiId"));
            if (self != null) self.put("phoneNo", phone);
            s.revokeToken(c.token);
            return phone;
        });
        // 保存本人信息: [info] -> mpiId
        s.register("cas.personService", "saveSelfInfo", c -> {
            JSONObject account = c.user();
            JSONObject info = c.obj(0);
            if (info == null) throw fail("缺少个人信息");
            if (isEmpty(info.getString("personName"))) throw fail("请填写姓名");
            JSONObject certificate = info.getJSONObject("certificate");
            if (certificate == null || isEmpty(certificate.getString("certificateNo"))) throw fail("请填写证件号");
            JSONObject self = s.find("persons", "mpiId", account.getString("mpiId"));
            for (JSONObject other : s.findAll("persons", "relation", "0")) {
                if (other != self && certificateNo(other).equalsIgnoreCase(certificate.getString("certificateNo"))) {
                    throw fail("该证件号已被其他账号使用");
                }
            }
            if (self == null) {
                self = new JSONObject(true);
                self.put("mpiId", "p" + s.newId());
                self.put("ownerId", account.getString("userId"));
                self.put("relation", "0");
                self.put("relationText", text(s, "relations", "0"));
                s.table("persons").add(self);
                account.put("mpiId", self.getString("mpiId"));
            }
            putPerson(s, self, info);
            account.put("userName", self.getString("personName"));
            return self.getString("mpiId");
        });

        // ------------------------------------------------------------ 家庭成员
        // 成员列表: [includeSelf] -> [FamilyVo], 本人在前
        s.register("cas.familyService", "getFamilyMemberList", c -> {
            JSONObject account = c.user();
            boolean includeSelf = c.args().isEmpty() || c.args().getBooleanValue(0);
            JSONArray out = new JSONArray();
            for (JSONObject p : members(s, account)) {
                if ("0".equals(p.getString("relation")) && !includeSelf) continue;
                out.add(familyVo(s, p));
            }
            return out;
        });
        // 成员信息: [mpiId] -> FamilyVo, 不是本账号的成员时 details 为空
        s.register("cas.familyService", "getFamilyMember", c -> {
            JSONObject p = member(s, c.user(), c.str(0));
            return p == null ? null : familyVo(s, p);
        });
        // 新增/修改成员: [member, relation] -> mpiId
        s.register("cas.familyService", "saveFamilyMember", c -> {
            JSONObject account = c.user();
            JSONObject info = c.obj(0);
            String relation = c.str(1);
            if (info == null) throw fail("缺少成员信息");
            if (isEmpty(info.getString("personName"))) throw fail("请填写姓名");
            if (isEmpty(relation)) throw fail("请选择关系类型");
            JSONObject certificate = info.getJSONObject("certificate");
            String no = certificate == null ? null : certificate.getString("certificateNo");
            if (isEmpty(no)) throw fail("请填写对应证件号");
            List<JSONObject> members = members(s, account);
            JSONObject person = isEmpty(info.getString("mpiId")) ? null : member(s, account, info.getString("mpiId"));
            if (!isEmpty(info.getString("mpiId")) && person == null) throw fail("成员不存在");
            for (JSONObject other : members) {
                if (other != person && certificateNo(other).equalsIgnoreCase(no)) throw fail("该成员已添加");
            }
            boolean self = person != null && "0".equals(person.getString("relation"));
            if ("0".equals(relation) && !self) throw fail("不能添加本人");
            if (person == null) {
                if (members.size() >= MAX_MEMBERS) throw fail("最多只能添加" + MAX_MEMBERS + "位家庭成员");
                person = new JSONObject(true);
                person.put("mpiId", "p" + s.newId());
                person.put("ownerId", account.getString("userId"));
                person.put("certified", "0");
                s.table("persons").add(person);
            } else if (!isEmpty(registeredUserId(s, person))) {
                // 本人或已注册自己账号的成员: 身份信息由其本人(个人信息)维护, 这里只改手机号和关系
                info = keep(info, "phoneNo");
            }
            if (!self) {
                person.put("relation", relation);
                person.put("relationText", text(s, "relations", relation));
            }
            putPerson(s, person, info);
            return person.getString("mpiId");
        });
        // 删除成员: [mpiId]; 本人不能删, 成员的卡一并删除
        s.register("cas.familyService", "deleteFamilyMember", c -> {
            JSONObject p = member(s, c.user(), c.str(0));
            if (p == null) throw fail("成员不存在");
            if ("0".equals(p.getString("relation"))) throw fail("无法删除本人");
            s.table("persons").remove(p);
            s.table("cards").removeAll(s.findAll("cards", "mpiId", p.getString("mpiId")));
            return null;
        });

        // ------------------------------------------------------------ 卡 (cardType 01 社保卡, 02 就诊卡)
        // 成员的卡: [mpiId] -> [CardVo]
        s.register("cas.cardService", "getCards", c -> {
            JSONObject p = member(s, c.user(), c.str(0));
            if (p == null) throw fail("成员不存在");
            JSONArray out = new JSONArray();
            for (JSONObject card : s.findAll("cards", "mpiId", p.getString("mpiId"))) {
                out.add(cardVo(s, card));
            }
            return out;
        });
        // 添加卡: [mpiId, {cardType, cardNo, source}]; 就诊卡 source 为机构 orgId, 社保卡为参保城市 regionCode
        s.register("cas.cardService", "addCard", c -> {
            JSONObject p = member(s, c.user(), c.str(0));
            if (p == null) throw fail("成员不存在");
            JSONObject req = c.obj(1);
            if (req == null) throw fail("缺少卡信息");
            String type = req.getString("cardType");
            String no = req.getString("cardNo");
            String source = req.getString("source");
            if (!"01".equals(type) && !"02".equals(type)) throw fail("不支持的卡类型");
            if (isEmpty(no) || no.length() < 4 || no.length() > 50) throw fail("卡号应为4-50位");
            if ("02".equals(type) && (isEmpty(source) || s.find("orgs", "orgId", source) == null)) throw fail("请选择医院");
            if ("01".equals(type) && (isEmpty(source) || s.find("regions", "regionCode", source) == null)) throw fail("请选择参保城市");
            int same = 0;
            for (JSONObject card : s.findAll("cards", "mpiId", p.getString("mpiId"))) {
                if (type.equals(card.getString("cardType"))) {
                    same++;
                    if (no.equalsIgnoreCase(card.getString("cardNo"))) throw fail("该卡已添加");
                }
            }
            if ("02".equals(type) && same >= MAX_MEDICAL_CARDS) throw fail("就诊卡最多只能添加" + MAX_MEDICAL_CARDS + "张");
            if ("01".equals(type) && same >= MAX_SOCIAL_CARDS) throw fail("社保卡只能添加" + MAX_SOCIAL_CARDS + "张");
            JSONObject card = new JSONObject(true);
            card.put("cardId", "c" + s.newId());
            card.put("mpiId", p.getString("mpiId"));
            card.put("cardType", type);
            card.put("cardTypeText", "02".equals(type) ? "就诊卡" : "社保卡");
            card.put("cardNo", no);
            card.put("source", source);
            if ("02".equals(type)) card.put("orgId", source);
            card.put("certified", false);
            card.put("addTime", now());
            s.table("cards").add(card);
            return null;
        });
        // 删除卡: [mpiId, {cardNo, source, cardType}]
        s.register("cas.cardService", "deleteCard", c -> {
            JSONObject p = member(s, c.user(), c.str(0));
            if (p == null) throw fail("成员不存在");
            JSONObject req = c.obj(1);
            if (req == null) throw fail("缺少卡信息");
            for (JSONObject card : s.findAll("cards", "mpiId", p.getString("mpiId"))) {
                if (String.valueOf(req.getString("cardType")).equals(card.getString("cardType"))
                        && String.valueOf(req.getString("cardNo")).equals(card.getString("cardNo"))) {
                    s.table("cards").remove(card);
                    return null;
                }
            }
            throw fail("卡不存在");
        });
        // 可办卡(建档)的医院: [onlyNear] -> [OrgBaseVo]
        s.register("cas.cardService", "findOpenCardOrg", c -> {
            c.user();
            JSONArray out = new JSONArray();
            JSONArray orgs = s.table("orgs");
            for (int i = 0; i < orgs.size(); i++) {
                JSONObject org = orgs.getJSONObject(i);
                if (!Boolean.FALSE.equals(org.getBoolean("openCard"))) out.add(org);
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ sms codes

    private static String sendCode(HospitalServer s, String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JSONObject row = s.find("smsCodes", "phone", phone);
        if (row == null) {
            row = new JSONObject(true);
            row.put("phone", phone);
            s.table("smsCodes").add(row);
        }
        row.put("code", code);
        row.put("purpose", purpose);
        row.put("createDt", System.currentTimeMillis());
        row.put("verified", false);
        System.out.println("[sms] " + phone + " " + code);
        return "已发送";
    }

    /** The phone's code row when code is its current, unexpired code; else a business error. */
    private static JSONObject checkCode(HospitalServer s, String phone, String code) {
        if (isEmpty(code)) throw fail("验证码不能为空");
        JSONObject row = s.find("smsCodes", "phone", phone);
        if (row == null || !code.equals(row.getString("code"))) throw fail("验证码错误，请重新输入");
        if (System.currentTimeMillis() - row.getLongValue("createDt") > CODE_TTL_MS) throw fail("验证码已过期，请重新获取");
        return row;
    }

    private static void requireVerified(HospitalServer s, String phone) {
        JSONObject row = s.find("smsCodes", "phone", phone);
        if (row == null || !row.getBooleanValue("verified")
                || System.currentTimeMillis() - row.getLongValue("createDt") > CODE_TTL_MS) {
            throw fail("请先完成短信验证");
        }
    }

    /** A code serves one action. */
    private static void useCode(HospitalServer s, String phone) {
        JSONObject row = s.find("smsCodes", "phone", phone);
        if (row != null) s.table("smsCodes").remove(row);
    }

    // ------------------------------------------------------------------ accounts

    private static JSONArray products(HospitalServer s, JSONObject account) {
        JSONArray products = account.getJSONArray("products");
        if (products == null) {
            products = new JSONArray();
            JSONArray all = s.table("products");
            if (!all.isEmpty()) products.add(all.getJSONObject(0).getString("productCode"));
        }
        return products;
    }

    private static boolean hasProduct(HospitalServer s, JSONObject account, String productCode) {
        return productCode == null || products(s, account).contains(productCode);
    }

    /** A new account of the product (its tenant, role and org) with its own, still empty, person. */
    private static JSONObject newAccount(HospitalServer s, String productCode, String phone, String md5Pwd) {
        JSONObject product = s.find("products", "productCode", productCode);
        if (product == null) throw fail("产品未开通: " + productCode);
        String userId = "u" + s.newId();
        JSONObject person = new JSONObject(true);
        person.put("mpiId", "p" + s.newId());
        person.put("ownerId", userId);
        person.put("relation", "0");
        person.put("relationText", text(s, "relations", "0"));
        person.put("phoneNo", phone);
        person.put("certified", "0");
        s.table("persons").add(person);
        JSONObject account = new JSONObject(true);
        account.put("userId", userId);
        account.put("loginName", phone);
        account.put("pwdMd5", md5Pwd.toLowerCase());
        account.put("tenantId", product.getString("tenantId"));
        account.put("roleId", product.getString("roleId"));
        account.put("userName", "");
        account.put("manageUnit", product.getString("orgId"));
        account.put("orgId", product.getString("orgId"));
        account.put("mpiId", person.getString("mpiId"));
        JSONArray products = new JSONArray();
        products.add(productCode);
        account.put("products", products);
        s.table("accounts").add(account);
        return account;
    }

    /** LoginUser with a new access token, as logon/login answers it. */
    private static JSONObject loginUser(HospitalServer s, JSONObject account) {
        JSONObject user = new JSONObject(true);
        for (String k : new String[]{"userId", "loginName", "roleId", "tenantId", "manageUnit", "userName"}) {
            user.put(k, account.getString(k));
        }
        user.put("id", account.getString("userId"));
        user.put("accessToken", s.issueToken(account.getString("userId")));
        return user;
    }

    // ------------------------------------------------------------------ third party

    /** The third-party user an auth code stands for: {openId, unionId, nickName}. */
    private static JSONObject thirdUser(HospitalServer s, String authCode, String appType) {
        JSONObject known = s.find("thirdAuthCodes", "authCode", authCode);
        if (known != null) return known;
        String prefix = "1".equals(appType) ? "wx-" : "alipay-";
        JSONObject user = new JSONObject(true);
        user.put("openId", prefix + authCode);
        user.put("unionId", "1".equals(appType) ? prefix + "union-" + authCode : "");
        user.put("nickName", ("1".equals(appType) ? "微信用户" : "支付宝用户") + tail(authCode));
        return user;
    }

    private static JSONObject findBinding(HospitalServer s, String appType, String openId) {
        for (JSONObject b : s.findAll("thirdBindings", "openId", openId)) {
            if (String.valueOf(appType).equals(b.getString("appType"))) return b;
        }
        return null;
    }

    /** Binds the third-party id to the account: one id per account and type, one account per id. */
    private static JSONObject bind(HospitalServer s, String userId, String appType, String appId, String openId,
                                   String unionId, String nickName) {
        if (isEmpty(openId)) throw fail("第三方账号信息缺失");
        if (!"1".equals(appType) && !"2".equals(appType)) throw fail("不支持的第三方账号类型");
        String name = "1".equals(appType) ? "微信" : "支付宝";
        JSONObject existing = findBinding(s, appType, openId);
        if (existing != null) {
            if (!userId.equals(existing.getString("userId"))) throw fail("该" + name + "已绑定其他账号");
            return existing;
        }
        for (JSONObject b : s.findAll("thirdBindings", "userId", userId)) {
            if (appType.equals(b.getString("appType"))) throw fail("账号已绑定" + name + "，请先解绑");
        }
        JSONObject b = new JSONObject(true);
        b.put("userId", userId);
        b.put("appType", appType);
        b.put("appId", appId);
        b.put("openId", openId);
        b.put("unionId", unionId == null ? "" : unionId);
        b.put("nickName", nickName != null ? nickName : (name + "用户" + tail(openId)));
        s.table("thirdBindings").add(b);
        return b;
    }

    // ------------------------------------------------------------------ persons and cards

    /** The account's persons: itself first, then the others in the order added. */
    private static List<JSONObject> members(HospitalServer s, JSONObject account) {
        List<JSONObject> all = s.findAll("persons", "ownerId", account.getString("userId"));
        all.sort((a, b) -> Boolean.compare(!"0".equals(a.getString("relation")), !"0".equals(b.getString("relation"))));
        return all;
    }

    private static JSONObject member(HospitalServer s, JSONObject account, String mpiId) {
        JSONObject p = s.find("persons", "mpiId", mpiId);
        return p != null && account.getString("userId").equals(p.getString("ownerId")) ? p : null;
    }

    /** The account of the person's own (the owner's for "本人"; else the account whose own person has the same certificate). */
    private static String registeredUserId(HospitalServer s, JSONObject person) {
        if ("0".equals(person.getString("relation"))) return person.getString("ownerId");
        String no = certificateNo(person);
        if (no.isEmpty()) return "";
        for (JSONObject self : s.findAll("persons", "relation", "0")) {
            if (no.equalsIgnoreCase(certificateNo(self))) return self.getString("ownerId");
        }
        return "";
    }

    private static JSONObject familyVo(HospitalServer s, JSONObject person) {
        JSONObject vo = (JSONObject) person.clone();
        vo.put("userId", registeredUserId(s, person));
        return vo;
    }

    private static String certificateNo(JSONObject person) {
        JSONObject c = person.getJSONObject("certificate");
        return c == null || c.getString("certificateNo") == null ? "" : c.getString("certificateNo");
    }

    /** Copies the sent person fields (those present) onto the row; the certificate gets its texts. */
    private static void putPerson(HospitalServer s, JSONObject row, JSONObject info) {
        for (String k : new String[]{"personName", "sex", "dob", "phoneNo", "avatar", "province", "city", "district",
                "street", "address", "height", "weight", "bloodType", "maritalStatus", "profession",
                "exerciseHabits", "drinkingHabits", "smokingHabits", "dietHabits"}) {
            if (info.containsKey(k) && info.get(k) != null) row.put(k, info.get(k));
        }
        JSONObject sent = info.getJSONObject("certificate");
        if (sent != null) {
            JSONObject certificate = new JSONObject(true);
            String type = sent.getString("certificateType");
            String source = sent.getString("source") != null ? sent.getString("source") : info.getString("nationality");
            certificate.put("certificateType", type);
            certificate.put("certificateTypeText", text(s, "certificateTypes", type));
            certificate.put("certificateNo", sent.getString("certificateNo"));
            certificate.put("source", source);
            certificate.put("sourceText", text(s, "nationalities", source));
            row.put("certificate", certificate);
        }
    }

    /** Only the named fields of info. */
    private static JSONObject keep(JSONObject info, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            if (info.containsKey(k)) out.put(k, info.get(k));
        }
        return out;
    }

    private static JSONObject cardVo(HospitalServer s, JSONObject card) {
        JSONObject vo = new JSONObject(true);
        String source = card.getString("source") != null ? card.getString("source") : card.getString("orgId");
        vo.put("id", card.getString("cardId"));
        vo.put("cardType", card.getString("cardType"));
        vo.put("cardTypeText", card.getString("cardTypeText"));
        vo.put("cardNo", card.getString("cardNo"));
        vo.put("source", source);
        String sourceText = null;
        if ("02".equals(card.getString("cardType"))) {
            JSONObject org = s.find("orgs", "orgId", source);
            if (org != null) sourceText = org.getString("orgFullName");
        } else {
            JSONObject region = s.find("regions", "regionCode", source);
            if (region != null) sourceText = region.getString("city");
        }
        vo.put("sourceText", sourceText);
        vo.put("addTime", card.getString("addTime"));
        vo.put("certified", card.getBooleanValue("certified"));
        return vo;
    }

    // ------------------------------------------------------------------ helpers

    /** The text of a key in one of the small code tables ({key, text}); null when unknown. */
    private static String text(HospitalServer s, String table, String key) {
        JSONObject row = s.find(table, "key", key);
        return row == null ? null : row.getString("text");
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("手机号码不正确");
        return phone;
    }

    private static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static ServiceError fail(String message) {
        return CoreServices.fail(message);
    }
}
