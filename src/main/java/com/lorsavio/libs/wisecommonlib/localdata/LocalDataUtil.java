/*
 * Caches login data for the current account as Gson JSON strings in AccountSharpref, plus the
 * pre-login org in AppSharpref. Writers serialize through toJson and readers parse again on every
 * call through parse, so each read builds a new object. Parse failures give null, or an empty list
 * for the account list, instead of throwing. Composite values such as user info and org are read
 * from, or written back into, the stored IndexVo, so they share that one record.
 */
package com.lorsavio.libs.wisecommonlib.localdata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.model.ad.BannerVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的登录数据：token、登录用户、首页数据（本人信息 + 绑定机构）、登录过的账号、启动广告。
 * 对象以 JSON（Gson，只含字段，与 LoginUser.getLoginUser 相同）存在 AccountSharpref 中，每次读取都重新解析，
 * 返回的对象可以随意修改。
 */
public class LocalDataUtil {

    /** 登录页下拉列表最多保留的账号数 */
    private static final int MAX_USER_LIST = 5;

    /**
     * Eager singleton; the constructor does no I/O, because preferences are looked up through sp()
     * on each call.
     */
    private static final LocalDataUtil instance = new LocalDataUtil();

    /**
     * One Gson instance is reused for every call; Gson is thread-safe, so sharing it is fine.
     */
    private final Gson gson = new Gson();

    public static LocalDataUtil getInstance() {
        return instance;
    }

    private LocalDataUtil() {
    }

    private AccountSharpref sp() {
        return AccountSharpref.getInstance();
    }

    /**
     * Returns null both for an empty string and for JSON that Gson rejects, so callers cannot tell
     * corrupt data apart from missing data.
     */
    private <T> T parse(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private String toJson(Object o) {
        // A null object is stored as "", which parse later turns back into null; that is how
        // saveLoadingAd(null) and the other savers clear a value.
        return o == null ? "" : gson.toJson(o);
    }

    /*====================== 登录状态与 token ======================*/

    public boolean setLoginState(boolean login) {
        return sp().setLoginState(login);
    }

    public String getAccessToken() {
        return sp().getAccessToken();
    }

    public boolean saveAccessToken(String accessToken) {
        return sp().setAccessToken(accessToken);
    }

    /*====================== 登录用户 ======================*/

    /**
     * 未保存时为 null
     */
    public LoginUser getLoginUser() {
        return parse(sp().getLoginUser(), LoginUser.class);
    }

    public boolean saveLoginUser(LoginUser loginUser) {
        return sp().setLoginUser(toJson(loginUser));
    }

    public String getUserPhone() {
        return sp().getUserPhone();
    }

    public boolean saveUserPhone(String phone) {
        return sp().setUserPhone(phone);
    }

    /*====================== 登录过的账号 ======================*/

    /**
     * 最近登录的账号在前，最多 MAX_USER_LIST 个，没有时为空列表
     */
    public ArrayList<String> getUserList() {
        // The result is never null: missing or unreadable JSON leaves it empty, so callers can
        // modify it directly.
        ArrayList<String> result = new ArrayList<>();
        String json = sp().getLoginUserList();
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // List.class would lose.
                List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (list != null) {
                    result.addAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 把账号放到列表最前（已有则移到最前），空账号不保存
     */
    public boolean saveUserList(String user) {
        if (TextUtils.isEmpty(user)) {
            return false;
        }
        ArrayList<String> list = getUserList();
        // remove(Object) is chosen because the argument is a String, so this drops an existing
        // equal entry instead of an index; a missing entry is a no-op.
        list.remove(user);
        list.add(0, user);
        // Example: stored [a,b,c,d,e], saving c gives [c,a,b,d,e]; saving f gives [f,a,b,c,d,e],
        // and this loop drops e to keep five.
        while (list.size() > MAX_USER_LIST) {
            list.remove(list.size() - 1);
        }
        return sp().setLoginUserList(gson.toJson(list));
    }

    public boolean delUserList(String user) {
        ArrayList<String> list = getUserList();
        list.remove(user);
        // Rewrites the list even when user was not in it, so an unreadable stored list is replaced
        // by a clean one.
        return sp().setLoginUserList(gson.toJson(list));
    }

    /*====================== 首页数据：本人信息与绑定机构 ======================*/

    /**
     * 未保存时为 null
     */
    public IndexVo getIndexVo() {
        return parse(sp().getIndexVo(), IndexVo.class);
    }

    public boolean saveIndexVo(IndexVo indexVo) {
        return sp().setIndexVo(toJson(indexVo));
    }

    /**
     * 当前登录账号本人的信息（首页数据中的 person），没有时为 null
     */
    public UserInfoVo getUserInfo() {
        IndexVo indexVo = getIndexVo();
        return indexVo == null ? null : indexVo.person;
    }

    /**
     * 替换首页数据中的本人信息
     */
    public boolean setUserInfo(UserInfoVo userInfo) {
        // This read-modify-write replaces only person and keeps the stored orgInfo; with nothing
        // stored, the new record carries only person.
        IndexVo indexVo = getIndexVo();
        if (indexVo == null) {
            indexVo = new IndexVo();
        }
        indexVo.person = userInfo;
        return saveIndexVo(indexVo);
    }

    /**
     * 本人信息是否完善：姓名和证件号都已填写
     */
    public boolean isUserInfoPerfect() {
        UserInfoVo userInfo = getUserInfo();
        // Short-circuits, so a missing user, a missing name, a null certificate or an empty number
        // each gives false.
        return userInfo != null
                && !TextUtils.isEmpty(userInfo.personName)
                && userInfo.certificate != null
                && !TextUtils.isEmpty(userInfo.certificate.certificateNo);
    }

    /**
     * 当前机构：登录后为首页数据中的绑定机构，否则为按租户查到并保存的机构；都没有时为 null
     */
    public OrgBaseVo getOrg() {
        IndexVo indexVo = getIndexVo();
        // The org bound in the index data wins; saveOrg writes elsewhere, so it has no effect on
        // this result while orgInfo is present.
        if (indexVo != null && indexVo.orgInfo != null) {
            return indexVo.orgInfo;
        }
        // Falls back to the tenant org saved before login, and gives null when that is empty or
        // cannot be parsed.
        return parse(AppSharpref.getInstance().getOrg(), OrgBaseVo.class);
    }

    public boolean saveOrg(OrgBaseVo org) {
        return AppSharpref.getInstance().setOrg(toJson(org));
    }

    /*====================== 启动广告 ======================*/

    /**
     * 没有广告时为 null
     */
    public BannerVo getLoadingAd() {
        return parse(sp().getLoadingAd(), BannerVo.class);
    }

    /**
     * 传 null 清除广告
     */
    public boolean saveLoadingAd(BannerVo bannerVo) {
        return sp().setLoadingAd(toJson(bannerVo));
    }
}
