/*
 * Holds an IM account's id, display name, avatar and token.
 */
package com.lorsavio.libs.wisecommonlib.model.nethos;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * im 聊天VO
 */
public class IMInfoVo extends CoreVo {

    public String accId;
    public String name;
    public String avatar;
    public String token;
}
