package com.lorsavio.libs.wisecommonlib.net.response;

import com.lorsavio.libs.core.net.base.CoreResponse;

/**
 * 上传头像（file/header）的返回报文，details 为头像文件 id
 */
public class HeadResponse extends CoreResponse<String> {
}
