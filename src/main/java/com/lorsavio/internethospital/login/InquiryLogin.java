/*
 * Obtains an IM account id and token from the server for a given access token, then signs in to
 * the IM service through YunxinLogin. Both entry points send the same getIMToken request, with the
 * service id, the method name and the access token as headers and the product name as the only
 * body item; they differ only in where the context comes from. The final outcome reaches
 * YunxinLoginListner in one of two ways: false directly when the request fails, or from
 * YunxinLogin.login once the server reply is usable.
 */
package com.lorsavio.internethospital.login;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.netease.nim.demo.YunxinLogin;
import com.netease.nim.demo.YunxinLoginListner;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.internethospital.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊的登录
 */
@Deprecated
public class InquiryLogin {


    /**
     * Reads the product name from the given activity and hands the activity to NetManager.post
     * along with the request.
     */
    public static void login(RxAppCompatActivity activity, String authorizeToken,
                             final YunxinLoginListner loginListner) {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", ConstantsHttp.CAS_IH_NETEASE_SERVICE);
        headMap.put("X-Service-Method", "getIMToken");
        headMap.put("X-Access-Token", authorizeToken);
        List<String> bodyParam = new ArrayList<>();
        bodyParam.add(activity.getString(R.string.hospat_product_name));
        NetManager.post(activity, headMap, bodyParam, InqLoginResponse.class, new BaseObserver<InqLoginResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {

            }

            @Override
            protected void onHandleSuccess(InqLoginResponse data) {
                // Both the token and the account id must be non-empty; if either is missing, the
                // IM login is skipped and false is reported.
                if (data == null || TextUtils.isEmpty(data.getToken()) || TextUtils.isEmpty(data.getAccid())) {
                    if (loginListner != null) {
                        loginListner.result(false);
                    }
                    return;
                }
                // The listener is passed on, so the final result comes from the IM login rather
                // than from this request.
                YunxinLogin.login(data.getAccid(), data.getToken(), loginListner);
            }

            @Override
            protected void onHandleError(String errorType, String msg) {
                LogUtil.d("InquiryLogin;onHandleError;errorType=" + errorType + ",msg=" + msg);
                if (loginListner != null) {
                    loginListner.result(false);
                }
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * Same request as login but without an activity: the product name comes from the application
     * context, so this can run where no activity is at hand.
     */
    public static void relogin(String authorizeToken,
                               final YunxinLoginListner loginListner) {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", ConstantsHttp.CAS_IH_NETEASE_SERVICE);
        headMap.put("X-Service-Method", "getIMToken");
        headMap.put("X-Access-Token", authorizeToken);
        List<String> bodyParam = new ArrayList<>();
        bodyParam.add(CoreApplicationInit.getApplication().getString(R.string.hospat_product_name));
        NetManager.post(headMap, bodyParam, InqLoginResponse.class, new BaseObserver<InqLoginResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {

            }

            @Override
            protected void onHandleSuccess(InqLoginResponse data) {
                if (data == null || TextUtils.isEmpty(data.getToken()) || TextUtils.isEmpty(data.getAccid())) {
                    if (loginListner != null) {
                        loginListner.result(false);
                    }
                    return;
                }
                YunxinLogin.login(data.getAccid(), data.getToken(), loginListner);
            }

            @Override
            protected void onHandleError(String errorType, String msg) {
                // Errors are only logged at debug level; unlike AuthorizeUtil, no toast is shown
                // here.
                LogUtil.d("InquiryLogin;onHandleError;errorType=" + errorType + ",msg=" + msg);
                if (loginListner != null) {
                    loginListner.result(false);
                }
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * 云信登出
     */
    public static void logout() {
        // Only ends the IM session; stored tokens are left as they are.
        YunxinLogin.logout();
    }


}
