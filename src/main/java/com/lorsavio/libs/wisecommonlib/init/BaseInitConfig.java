/*
 * Holds the build settings of the host app, which it fills through the setters and hands to
 * initialization; readers get the values back through the matching getters. Nothing is checked, so
 * until set the strings stay null, versionCode stays 0 and debug stays false.
 */
package com.lorsavio.libs.wisecommonlib.init;

/**
 * 本模块的初始化配置：由宿主 app 按自己的 BuildConfig 填好后传给 WiseInit.init
 */
public class BaseInitConfig {

    /** 环境，如 "zhengshi"、"kaifa"，对应网络环境设置 */
    private String environment;
    /** 内部版本号 */
    private String internalVersion;
    /**
     * Integer version code; nothing here ties it to versionName, so the host must keep the two
     * consistent.
     */
    private int versionCode;
    private String versionName;
    private boolean debug;

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(String internalVersion) {
        this.internalVersion = internalVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
