/*
 * Fetches an app-level authorization token from the server's open/getAppToken endpoint, using the
 * app key, secret and product code read from string resources, and saves it in AccountSharpref.
 * getAuthorize is asynchronous: the caller learns the outcome only through the AuthorizeListener
 * callback, which fires after the token has been stored on success.
 */
package com.lorsavio.internethospital.init;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.R;

import io.reactivex.disposables.Disposable;

public class AuthorizeUtil {


    /**
     * The header map stays empty, so the credentials travel only in the body. The listener may be
     * null, in which case the result is only stored or shown as a toast.
     */
    public static void getAuthorize(final AuthorizeListener listener) {
        ArrayMap<String, String> head = new ArrayMap<>();
        ArrayMap<String, String> body = new ArrayMap<>();
        body.put("appKey", CoreApplicationInit.getApplication().getString(R.string.hospat_appkey));
        body.put("appSecret", CoreApplicationInit.getApplication().getString(R.string.hospat_app_secret));
        body.put("productCode", CoreApplicationInit.getApplication().getString(R.string.hospat_product_name));

        NetManager.post(CoreConstants.HttpApiUrl + "open/getAppToken", head, body, AuthorizeTokenResponse.class,
                new BaseObserver<AuthorizeTokenResponse>() {
                    @Override
                    public void onHandlePrePare(Disposable d) {

                    }

                    @Override
                    protected void onHandleSuccess(AuthorizeTokenResponse data) {
                        // A null response or an empty token counts as failure, the same as a
                        // network error: a toast is shown and false is reported.
                        if (data != null && !TextUtils.isEmpty(data.getToken())) {
                            // Stored before the listener fires, so a callback that reads the
                            // authorize token already sees the new value.
                            AccountSharpref.getInstance().setAuthorizeToken(data.getToken());
                            if (listener != null) {
                                listener.result(true);
                            }
                        } else {
                            ToastUtil.toast(R.string.hospat_b_authorize_error);
                            if (listener != null) {
                                listener.result(false);
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(String errorType, String msg) {
                        ToastUtil.toast(R.string.hospat_b_authorize_error);
                        if (listener != null) {
                            listener.result(false);
                        }
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                });
    }

    /**
     * Receives true once a token has been saved, and false on any failure.
     */
    public interface AuthorizeListener {
        void result(boolean result);
    }


}
