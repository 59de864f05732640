/*
 * Builds a new AuthVo from the given one's accessToken and phoneNo; a null argument throws
 * NullPointerException.
 */
package com.brivirix.nethos.util;

import com.lorsavio.internethospital.model.AuthVo;

public class AuthUtil {
    public static AuthVo getAuthVo(AuthVo wiseAuVo) {
         return new AuthVo(wiseAuVo.accessToken, wiseAuVo.phoneNo);
    }
}
