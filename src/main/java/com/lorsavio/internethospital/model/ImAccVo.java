/*
 * Plain data holder with accId, token, name and avatar string fields.
 */
package com.lorsavio.internethospital.model;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class ImAccVo extends CoreVo{
    public String accId;
    public String token;
    public String name;
    public String avatar;
}
