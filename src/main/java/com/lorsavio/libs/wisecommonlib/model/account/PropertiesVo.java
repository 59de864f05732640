/*
 * Account properties: an authentication flag that defaults to false, an invite code, a phone
 * number and per-service access entries.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.List;

public class PropertiesVo extends CoreVo {
    public Boolean authentication = false;
    public String inviteCode = "";    
    public String telephone;
    public List<ServiceAccessVo> serviceAccess;
}
