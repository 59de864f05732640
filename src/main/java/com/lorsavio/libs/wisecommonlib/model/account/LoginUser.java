/*
 * Holds the signed-in user's identity and access token. It is rebuilt by parsing the JSON saved
 * under the login_user key in AccountSharpref.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;

public class LoginUser extends CoreVo{
    public String id = "";
    public String loginName = "";
    public String userId = "";
    public String roleId = "";
    public String tenantId = "";
    public String manageUnit = "";
    public String userName = "";
    public String accessToken = "";
    public String unionId = "";
    public String openId = "";


    public static LoginUser getLoginUser(){
        String loginUS = AccountSharpref.getInstance().getLoginUser();
        Gson gson = new Gson();
        // When nothing has been saved the stored value is "", and Gson returns null for empty
        // input, so callers must handle a null user.
        LoginUser loginUser = gson.fromJson(loginUS, LoginUser.class);
        return loginUser;
    }

    public String getNotNullUserName(){
        if(!TextUtils.isEmpty(userName)){
            return userName;
        }else{
            // Falls back to loginName, which may itself be an empty string.
            return loginName;
        }
    }

    public boolean binded(){
        // 没绑定的时候，userId = ""
        // 绑定了的时候，userId = 用户的ID，但是 openID 和 unionID 是没有的
        return !TextUtils.isEmpty(userId) && TextUtils.isEmpty(openId) && TextUtils.isEmpty(unionId);
    }
}
