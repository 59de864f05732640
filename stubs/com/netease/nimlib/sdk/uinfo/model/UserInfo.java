/* Stand-in for the NetEase IM SDK (user profile): only the members this app calls. */
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * 用户资料
 */
public interface UserInfo extends Serializable {

    String getAccount();

    String getName();
}
