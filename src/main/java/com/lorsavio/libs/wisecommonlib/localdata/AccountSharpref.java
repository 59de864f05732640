/*
 * Keeps account data, mostly strings plus one login flag, in a single private SharedPreferences
 * file, reached through one lazily created instance for the whole process. Each public getter and
 * setter pair locks on that instance and passes a fixed key to one of four private helpers, which
 * open the preferences file again on every call. A missing string key reads as an empty string and
 * the missing flag reads as false. Writes use commit, so they block until stored and return
 * whether storing succeeded.
 */
package com.lorsavio.libs.wisecommonlib.localdata;

import android.content.Context;

import com.lorsavio.libs.core.core.CoreAppInit;

public class AccountSharpref {
    private static final String SHARED_NAME = "share_account";
    private static final int SHARED_MODE = Context.MODE_PRIVATE;

    /**
     * Double-checked locking: the volatile field lets callers see a fully built instance without
     * locking, and the lock keeps two threads from both creating one. CoreAppInit.getApplication()
     * must already return a context on first use.
     */
    public static AccountSharpref getInstance(){
        if(instance == null){
            synchronized (AccountSharpref.class){
                if(instance == null){
                    instance = new AccountSharpref(CoreAppInit.getApplication());
                }
            }
        }
        return instance;
    }

    private static volatile AccountSharpref instance;
    private Context context;
    
    private AccountSharpref(Context context) {
        // Holds the application context rather than the one passed in, so the long-lived singleton
        // does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    private String getString(String key){
        // Defaults to an empty string, so callers get "" and never null for a key that was never
        // written.
        return this.context.getSharedPreferences(SHARED_NAME, SHARED_MODE).getString(key,"");
    }
    private boolean setString(String value, String key){
        // commit writes synchronously and returns false if the write fails.
        return this.context.getSharedPreferences(
                SHARED_NAME, SHARED_MODE).edit().putString(key, value).commit();
    }
    private boolean getBoolen(String key){
        return this.context.getSharedPreferences(SHARED_NAME, SHARED_MODE).getBoolean(key, false);
    }
    private boolean setBoolen(boolean value, String key){
        return this.context.getSharedPreferences(
                SHARED_NAME, SHARED_MODE).edit().putBoolean(key, value).commit();
    }

    public static final String LOGIN_USER_LIST = "login_user_list";
    public String getLoginUserList(){synchronized (this){return getString(LOGIN_USER_LIST);}}
    public boolean setLoginUserList(String string){synchronized (this){return setString(string,LOGIN_USER_LIST);}}

    public static final String USER_PHONE = "user_phone";
    public boolean setUserPhone(String string){synchronized (this){return setString(string,USER_PHONE);}}
    public String getUserPhone(){synchronized (this){return getString(USER_PHONE);}}

    public static final String LOGIN_USER = "login_user";
    public boolean setLoginUser(String string){synchronized (this){return setString(string,LOGIN_USER);}}
    public String getLoginUser(){synchronized (this){return getString(LOGIN_USER);}}

    public static final String BANNER = "banner";
    public boolean setBanner(String string){synchronized (this){return setString(string,BANNER);}}
    public String getBanner(){synchronized (this){return getString(BANNER);}}

    public static final String ACCESS_TOKEN = "access_token";
    public boolean setAccessToken(String string){synchronized (this){return setString(string,ACCESS_TOKEN);}}
    public String getAccessToken(){synchronized (this){return getString(ACCESS_TOKEN);}}

    public static final String INDEX_DATA = "index_data";
    public boolean setIndexVo(String string){synchronized (this){return setString(string,INDEX_DATA);}}
    public String getIndexVo(){synchronized (this){return getString(INDEX_DATA);}}

    public static final String LOADING_AD = "loading_ad";
    public boolean setLoadingAd(String string){synchronized (this){return setString(string,LOADING_AD);}}
    public String getLoadingAd(){synchronized (this){return getString(LOADING_AD);}}

    public static final String LOGIN_STATE = "login_state";
    /**
     * The flag is stored apart from the login_user string, and nothing here keeps the two in step.
     */
    public boolean setLoginState(boolean b){synchronized (this){return setBoolen(b,LOGIN_STATE);}}
    public boolean getLoginState(){synchronized (this){return getBoolen(LOGIN_STATE);}}



}
