/*
 * Extends the user data with a family relation and the member's own account id. ifRegister is true
 * only when userId is non-empty, so null and "" both count as not registered.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import android.text.TextUtils;

/**
 * 家庭成员（cas.familyService），关系见 RelationDic
 */
public class FamilyVo extends UserInfoVo {
    public String relation;
    public String relationText;
    /**
     * 成员本人注册的账号 id，未注册为空
     */
    public String userId;

    /**
     * 成员是否已注册自己的账号；已注册的成员身份信息不能由他人修改
     */
    public boolean ifRegister() {
        return !TextUtils.isEmpty(userId);
    }
}
