/*
 * Shares one NetGetUtil built with the Application from CoreAppInit and the API base URL, and adds
 * a get overload for calls whose response body is not needed.
 */
package com.lorsavio.libs.core.net.get;

import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.get.NetGetUtil;

import java.util.Map;

/**
 * get 请求，请求与解析由 corelib 的 NetGetUtil 完成。
 */
public class GetManager extends NetGetUtil {

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile GetManager instance;

    /**
     * 第一次调用时按 CoreConstants.httpApiUrl 创建（之前须已设置），url 传完整地址时与它无关
     */
    public static GetManager getInstance() {
        if (instance == null) {
            synchronized (GetManager.class) {
                if (instance == null) {
                    instance = new GetManager();
                }
            }
        }
        return instance;
    }

    private GetManager() {
        // Runs on the first getInstance call, so CoreAppInit.init must have run by then; otherwise
        // the Application passed here is null.
        super(CoreAppInit.getApplication(), CoreConstants.httpApiUrl);
    }

    /**
     * 不需要返回数据的 get 请求：返回报文照常校验，业务错误进入 onHandleError。
     * host 为 RxAppCompatActivity / RxFragment 时随其销毁取消。
     */
    public void get(Object host, String url, Map<String, String> headers, Map<String, Object> params,
                    BaseObserver<NullResponse> observer) {
        get(host, url, headers, params, NullResponse.class, observer);
    }
}
