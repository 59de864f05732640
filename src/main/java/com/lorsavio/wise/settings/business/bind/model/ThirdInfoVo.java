/*
 * Holds one linked third-party account's details, keyed by appType, where TYPE_WX is 1 and
 * TYPE_ZFB is 2. Equality and hash depend only on appType, so a hash set or map keeps at most one
 * entry per appType.
 */
package com.lorsavio.wise.settings.business.bind.model;

import com.lorsavio.libs.core.core.CoreVo;

public class ThirdInfoVo extends CoreVo {
    public static final int TYPE_WX=1;
    public static final int TYPE_ZFB=2;
    public String nickName;
    public String userId;
    public String appUserUnionId;
    public String userAuthId;
    public int appType;
    public ThirdInfoVo(){

    }
    public ThirdInfoVo(int appType){
    super();
        this.appType=appType;
    }

    @Override
    public boolean equals(Object obj) {
        ThirdInfoVo vo=(ThirdInfoVo)obj;
        if(vo==null){
            return false;
        }
        return appType==vo.appType;
    }

    @Override
    public int hashCode() {
        return appType;
    }
}
