/*
 * Carries an access token, a data id and nested ImAccVo account details.
 */
package com.lorsavio.internethospital.model;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class AuthResVo extends CoreVo{
    public String accessToken;
    public String dataId;
    public ImAccVo imAccVo;
}
