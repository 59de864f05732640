/*
 * Holds the server's latest-version reply and answers two questions: whether the update is forced
 * and whether its version is newer than a given installed version name.
 */
package com.lorsavio.libs.wisecommonlib.util.upload;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * <p>description：版本更新vo</p>
 */
public class UpdateInfo extends CoreVo {

    public String appName;
    public String version;
    @Deprecated
    public int type;
    public String des;

    public String updateType;

    public String url;

    public String content;
    public String platform;
    public String appurl;

    public int appversion;
    public long createDt;

    public boolean isForceUpdate(){
        // Only updateType "1" counts as forced; null or any other value does not.
        return TextUtils.equals("1",updateType);
    }

    public boolean ifNeedUpdate(String verName){
        if (TextUtils.isEmpty(this.version)){
            return false;
        }
        // Parts are compared numerically from the left, and the shorter list is padded with zeros.
        // Server 1.10 against local 1.9 gives 10 > 9, so true; 1.2 against 1.2.0 is equal
        // throughout, so false.
        String[] partsServer = this.version.split("\\.");
        // verName must not be null, or split throws.
        String[] partsLocal = verName.split("\\.");
        int count = Math.max(partsServer.length, partsLocal.length);
        for (int i = 0; i < count; i++) {
            int verServer = i < partsServer.length ? this.strToIntVer(partsServer[i]) : 0;
            int verLocal = i < partsLocal.length ? this.strToIntVer(partsLocal[i]) : 0;
            if (verServer != verLocal) {
                return verServer > verLocal;
            }
        }

        return false;
    }

    /**
     * Parses one version component (any dots are stripped). Unparsable text gives 0.
     */
    private int strToIntVer(String ver) {
        ver = ver.replace(".", "");

        try {
            return Integer.parseInt(ver);
        } catch (Exception e) {
            return 0;
        }
    }

}
