/*
 * Abstract base that gives subclasses typed read and write helpers over a private
 * SharedPreferences file whose name the subclass supplies. Each getter has a one-argument form
 * that calls the default-value form, with defaults of null for strings, false for booleans and 0
 * for long and int. Setters commit synchronously and return whether the write succeeded.
 */
package com.lorsavio.libs.wisecommonlib.localdata;

import android.content.Context;

public abstract class BaseSharpref{
    protected static final int SHARED_MODE = Context.MODE_PRIVATE;
    private String name;
    private Context context;
    public BaseSharpref(Context context, String name){
        // Uses the application context so that a subclass kept for a long time does not hold on to
        // an Activity.
        this.context = context.getApplicationContext();
        this.name = name;
    }
    protected String getString(String key){
        // Unlike AccountSharpref, a missing key returns null here, so callers must check for null.
        return getString(key,null);
    }
    protected String getString(String key,String defValue){
        return this.context.getSharedPreferences(name, SHARED_MODE).getString(key,defValue);
    }
    protected boolean setString(String value, String key){
        // The value comes before the key, as in every setter in this class.
        return this.context.getSharedPreferences(
                name, SHARED_MODE).edit().putString(key, value).commit();
    }

    protected boolean getBoolean(String key){
        return getBoolean(key,false);
    }
    protected boolean getBoolean(String key,boolean defValue){
        return this.context.getSharedPreferences(name, SHARED_MODE).getBoolean(key,defValue);
    }
    protected boolean setBoolean(boolean value, String key){
        return this.context.getSharedPreferences(
                name, SHARED_MODE).edit().putBoolean(key, value).commit();
    }
    protected long getLong(String key){
        return getLong(key,0);
    }
    protected long getLong(String key,long defValue){
        return this.context.getSharedPreferences(name, SHARED_MODE).getLong(key,defValue);
    }
    protected boolean setLong(long value, String key){
        return this.context.getSharedPreferences(
                name, SHARED_MODE).edit().putLong(key, value).commit();
    }
    protected int getInt(String key){
        return getInt(key,0);
    }
    protected int getInt(String key,int defValue){
        return this.context.getSharedPreferences(name, SHARED_MODE).getInt(key,defValue);
    }
    protected boolean setInt(int value, String key){
        return this.context.getSharedPreferences(
                name, SHARED_MODE).edit().putInt(key, value).commit();
    }
}
