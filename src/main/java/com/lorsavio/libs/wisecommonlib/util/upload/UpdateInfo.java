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

    /**
     * Forced only when updateType is exactly "1". Null or any other value means optional.
     */
    public boolean isForceUpdate(){
        return TextUtils.equals("1",updateType);
    }

    public boolean ifNeedUpdate(String verName){
        if (TextUtils.isEmpty(this.version)){
            return false;
        }
        int verServer = this.strToIntVer(this.version);
        int verLocal = this.strToIntVer(verName);
        if(verServer > verLocal){
            return true;
        }

        return false;
    }

    /**
     * Strips every dot, then parses: "1.2.10" becomes 1210 and "1.3.0" becomes 130, so 1.2.10
     * counts as newer. Unparsable text gives 0.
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
