/*
 * Maps a request Throwable to an ApiException by testing its type in a fixed order: timeout, then
 * connectivity, then HTTP status, then JSON parsing, then a fallback. Messages come from string
 * resources through the Application held by CoreApplicationInit. That Application must therefore
 * be set before the first call.
 */
package com.lorsavio.hospitalpatient.corelib.net.utils;

import android.app.Application;

import com.alibaba.fastjson.JSONException;
import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求异常转换为错误码和提示：
 * "-2" 无网络/连不上服务器，"-3" 服务器错误（http 错误码、返回内容无法解析），
 * "-4" 超时，"-8" 鉴权失败（http 401/403，token 失效，由 token 失效流程统一提示），"-1" 其它本地错误。
 */
public class NetworkErrorUtil {

    private static final String ERROR_LOCAL = "-1";
    private static final String ERROR_OFFLINE = "-2";
    private static final String ERROR_SERVER = "-3";
    private static final String ERROR_TIMEOUT = "-4";
    private static final String ERROR_TOKEN = "-8";

    public static ApiException getErrorTypeByThrow(Throwable e) {
        Application app = CoreApplicationInit.getApplication();
        if (e instanceof SocketTimeoutException) {
            return new ApiException(ERROR_TIMEOUT, app.getString(R.string.core_net_error_type_timeout), e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return new ApiException(ERROR_OFFLINE, app.getString(R.string.core_net_error_type_offline), e);
        }
        if (e instanceof HttpException) {
            int httpCode = ((HttpException) e).code();
            // Only 401 and 403 map to the token code. Any other HTTP status, for example 404 or
            // 500, falls through to the server code.
            if (httpCode == 401 || httpCode == 403) {
                return new ApiException(ERROR_TOKEN, app.getString(R.string.core_net_error_type_token), e);
            }
            return new ApiException(ERROR_SERVER, app.getString(R.string.core_net_error_type_server), e);
        }
        // A fastjson JSONException means a body arrived but could not be parsed, so it counts as a
        // server error rather than a local one.
        if (e instanceof JSONException) {
            return new ApiException(ERROR_SERVER, app.getString(R.string.core_net_error_type_server), e);
        }
        // Only the throwable itself is tested, not its cause chain. A timeout wrapped inside
        // another exception type therefore ends up here with the local code.
        return new ApiException(ERROR_LOCAL, app.getString(R.string.core_net_error_local), e);
    }
}
