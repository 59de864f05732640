/*
 * Lazily created singleton over a private SharedPreferences file that holds account strings and
 * one boolean. String getters return an empty string for keys that were never written. Every
 * setter writes synchronously with commit() and returns whether the write succeeded. getInstance
 * reads the Application from CoreApplicationInit, so that must be ready before the first call.
 */
package com.lorsavio.hospitalpatient.corelib.shapref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

/**
 * 互联网医院账号信息（"share_core_account" 文件）：访问 token、应用授权 token、账号（手机号）、
 * 资料是否完善、添加/编辑家庭成员页面的路由。
 */
public class AccountSharpref {

    private static final String SHARED_NAME = "share_core_account";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTHORIZE_TOKEN = "authorize_token";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_COMPLETE_INFO = "complete_info";
    private static final String KEY_ADD_FAMILY_PATH = "add_family_path";
    private static final String KEY_EDIT_FAMILY_INFO_PATH = "edit_family_info_path";

    /**
     * volatile is needed for double-checked locking. Without it, another thread could see a
     * reference to an object that is not fully built.
     */
    private static volatile AccountSharpref instance;

    /**
     * CoreApplicationInit.init 之后才能调用
     */
    public static AccountSharpref getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AccountSharpref.class) {
                if (instance == null) {
                    instance = new AccountSharpref(CoreApplicationInit.getApplication());
                }
            }
        }
        return instance;
    }

    private final Context context;

    private AccountSharpref(Context context) {
        // Keeps only the application context, so the long-lived singleton never holds an Activity.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences sp() {
        // Fetched on each call rather than stored in a field. MODE_PRIVATE limits the file to this
        // app.
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return sp().getString(key, "");
    }

    private boolean setString(String key, String value) {
        // commit() writes on the calling thread and reports success, which apply() does not.
        return sp().edit().putString(key, value).commit();
    }

    /**
     * 访问 token（请求头 X-Access-Token），未登录时为空串
     */
    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public boolean setToken(String token) {
        return setString(KEY_TOKEN, token);
    }

    public boolean isHaveToken() {
        // TextUtils.isEmpty treats null and "" alike. Because getString defaults to "", a token
        // that was never set reads as absent.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 应用授权 token（open/getAppToken 返回）
     */
    public boolean setAuthorizeToken(String token) {
        return setString(KEY_AUTHORIZE_TOKEN, token);
    }

    /**
     * 账号（手机号）
     */
    public String getAccount() {
        return getString(KEY_ACCOUNT);
    }

    public boolean setAccount(String account) {
        return setString(KEY_ACCOUNT, account);
    }

    /**
     * 用户资料是否完善
     */
    public boolean setCompleteInfo(boolean complete) {
        return sp().edit().putBoolean(KEY_COMPLETE_INFO, complete).commit();
    }

    /**
     * 添加家庭成员页面的路由
     */
    public String getAddFamilyPath() {
        return getString(KEY_ADD_FAMILY_PATH);
    }

    public boolean setAddFamilyPath(String path) {
        return setString(KEY_ADD_FAMILY_PATH, path);
    }

    /**
     * 编辑家庭成员资料页面的路由
     */
    public String getEditFamilyInfoPath() {
        return getString(KEY_EDIT_FAMILY_INFO_PATH);
    }

    public boolean setEditFamilyInfoPath(String path) {
        return setString(KEY_EDIT_FAMILY_INFO_PATH, path);
    }
}
