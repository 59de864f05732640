/*
 * Assembles the auth object handed to the internet-hospital module from locally stored account
 * data. The user id comes from the login user, personal and certificate details from the cached
 * index person, and the access token from account preferences. A missing source just leaves its
 * fields unset, and the filled object goes through AuthUtil.getAuthVo, whose result is returned.
 */
package com.lorsavio.libs.wisecommonlib.util.third;

import com.brivirix.nethos.util.AuthUtil;
import com.lorsavio.internethospital.model.AuthVo;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;

public class NetHosUtil {

    public static AuthVo getAuthVo() {
        LoginUser loginUser = LocalDataUtil.getInstance().getLoginUser();
        IndexVo vo = LocalDataUtil.getInstance().getIndexVo();
        // A missing IndexVo is treated the same as an IndexVo with no person.
        UserInfoVo userInfoVo = vo == null ? null : vo.person;
        AuthVo authVo = new AuthVo();
        if (loginUser != null){
            authVo.userId = loginUser.userId;
        }
        if (userInfoVo != null){
            authVo.personName = userInfoVo.personName;
            authVo.sex = userInfoVo.sex;
            authVo.dob = userInfoVo.dob;
            authVo.phoneNo = userInfoVo.phoneNo;
            authVo.certified = userInfoVo.certified;

            if (userInfoVo.certificate != null){
                authVo.certificateType = userInfoVo.certificate.certificateType;
                authVo.certificateNo = userInfoVo.certificate.certificateNo;
                authVo.source = userInfoVo.certificate.source;
            }
        }
        // The token is copied even when no login user or person was found.
        authVo.accessToken = AccountSharpref.getInstance().getAccessToken();
        return AuthUtil.getAuthVo(authVo);
    }

}
