package com.lorsavio.libs.wisecommonlib.init;

import android.os.Bundle;

/**
 * 宿主 app 对本模块的回调（WiseInit.init 时传入）
 */
public interface InitListener {

    /**
     * 需要登录；登录后宜继续跳转到 path（带 bundle）
     */
    void needLogin(String path, Bundle bundle);

    /**
     * 登录失效（token 错误、密码已修改等），errorMsg 为提示，可为 null
     */
    void tokenError(String errorMsg);

    /**
     * 本人信息未完善；完善后宜继续跳转到 path（带 bundle）
     */
    void userInfoError(String path, Bundle bundle);
}
