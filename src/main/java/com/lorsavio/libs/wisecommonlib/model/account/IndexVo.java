/*
 * Bundles the user's person record with the bound organization's info in a single data object.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;

public class IndexVo extends CoreVo{
    public UserInfoVo person;
    public OrgBaseVo orgInfo;       // 绑定的机构信息

}
