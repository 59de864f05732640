/*
 * Signs a user in to the internet hospital and the IM service, and signs them out again. auth
 * picks one of two paths. The first sends an encrypted person-info request to api/invoke, which
 * returns an access token, a business person id and IM credentials. The second sends a getIMToken
 * request that turns an existing access token into IM credentials. Both paths end in loginYunxin,
 * which stores the access token and posts a LoginEvent only after the IM login succeeds. The
 * static isLogin flag is set when a request starts and cleared on completion, and it blocks a
 * second auth while one is running. Small setters and notifiers pass profile-flow state through
 * AccountSharpref and EventBus.
 */
package com.lorsavio.internethospital.login;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.netease.nim.demo.YunxinLogin;
import com.netease.nim.demo.YunxinLoginListner;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.commonlib.event.CommonEventUtil;
import com.lorsavio.commonlib.event.login.LoginEvent;
import com.lorsavio.commonlib.event.login.LogoutEvent;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.shapref.CoreSharpref;
import com.lorsavio.hospitalpatient.corelib.view.loadview.LoadViewHelper;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.event.AutoLoginEvent;
import com.lorsavio.internethospital.event.InquiryEventUtil;
import com.lorsavio.internethospital.model.AuthResVo;
import com.lorsavio.internethospital.model.AuthVo;
import com.lorsavio.internethospital.model.ImAccVo;
import com.lorsavio.internethospital.subvisit.event.AddFamilyCompleteEvent;
import com.lorsavio.internethospital.subvisit.event.EditPersonInfoEvent;
import com.lorsavio.internethospital.util.DesUtil;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InterHosLogin {


    /**
     * Persisted in AccountSharpref; logout resets it to false.
     */
    public static void setCompleteInfoFlag(boolean complete) {
        AccountSharpref.getInstance().setCompleteInfo(complete);
    }

    public static void setAddFamilyPath(String path) {
        AccountSharpref.getInstance().setAddFamilyPath(path);
    }

    public static void setEditFamilyInfoPath(String path) {
        AccountSharpref.getInstance().setEditFamilyInfoPath(path);
    }

    /**
     * Posts a completion event on the default EventBus; the event carries no data.
     */
    public static void notifyAddFamilyCompleted(String businessPersonId){
        AddFamilyCompleteEvent event=new AddFamilyCompleteEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Unlike the add-family notice, this event carries the business person id to its subscribers.
     */
    public static void notifyEditFamilyInfoCompleted(String businessPersonId){
        EditPersonInfoEvent event=new EditPersonInfoEvent(businessPersonId);
        EventBus.getDefault().post(event);
    }


    /**
     * True from the start of an auth request until its completion hook; while it is true, auth
     * refuses new attempts with a toast. It is public and static, so any code can read or change
     * it.
     */
    public static boolean isLogin = false;

    /**
     * Checks run in order: null input, then an empty phone number, then a login already running.
     * When the AuthVo qualifies for both ways, the person-info way wins; if it qualifies for
     * neither, only an error is logged and nothing is sent.
     */
    public static void auth(AuthVo authVo, boolean needAutoCallback) {
        if (authVo == null) {
            LogUtil.e("auth error, auth == null");
            return;
        }
        if (TextUtils.isEmpty(authVo.phoneNo)) {
            LogUtil.e("auth error, account == null");
            return;
        }
        if (isLogin) {
            ToastUtil.toast(R.string.hospat_b_common_is_logining);
            return;
        }
        if (authVo.ifPersonInfoWay()) {
            authWithPersonInfo(authVo, needAutoCallback);
        } else if (authVo.ifTokenWay()) {
            authWithToken(authVo, needAutoCallback);
        } else {
            LogUtil.e("auth error, user info OR token  == null");
        }
    }

    /**
     * Exchanges an access token the caller already holds for IM credentials; that same access
     * token is what loginYunxin later stores.
     */
    private static void authWithToken(AuthVo authVo, final boolean needAutoCallback) {
        final String accessToken = authVo.accessToken;
        Context context = CoreApplicationInit.getApplication();
        ArrayMap<String, String> headParms = new ArrayMap<>();
        headParms.put("X-Service-Id", context.getString(R.string.hospat_core_neteaseService));
        headParms.put("X-Service-Method", "getIMToken");
        headParms.put("X-Access-Token", accessToken);

        List<String> bodyParams = new ArrayList<>();
        bodyParams.add(context.getString(R.string.hospat_product_name));
        NetManager.post(headParms, bodyParams, ImAccVo.class, new BaseObserver<ImAccVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // AutoLoginEvent(true) goes out before isLogin is set, and AutoLoginEvent(false)
                // goes out before isLogin is cleared on completion.
                if (needAutoCallback) {
                    autoLogin(true);
                }
                isLogin = true;
            }

            @Override
            protected void onHandleSuccess(ImAccVo data) {
                if (data == null) {
                    ToastUtil.toast(R.string.hospat_b_authorize_error);
                } else {
                    if (data != null) {
                        String accId = data.accId;
                        String token = data.token;
                        // The phone number is saved as the account before the IM login starts, so
                        // it stays saved even if that login fails.
                        AccountSharpref.getInstance().setAccount(authVo.phoneNo);
                        loginYunxin(accessToken, accId, token);
                    }
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                // For error code "0" the server's message text is shown as is; any other code is
                // mapped to a string resource by LoadViewHelper.
                if (TextUtils.equals(errorCode, "0")) {
                    ToastUtil.toast(errorMsg);
                } else {
                    ToastUtil.toast(LoadViewHelper.getMsgIdForError(errorCode, 0));
                }
            }

            @Override
            protected void onHandleComplete() {
                if (needAutoCallback) {
                    autoLogin(false);
                }
                isLogin = false;
            }
        });
    }

    /**
     * Builds the user profile as JSON, encrypts it with send and posts it to api/invoke; only the
     * app key travels as a header.
     */
    private static void authWithPersonInfo(AuthVo authVo, final boolean needAutoCallback) {
        Context context = CoreApplicationInit.getApplication();
        ArrayMap<String, String> headParms = new ArrayMap<>();
        final List<String> bodyParms = new ArrayList<>();
        headParms.put("X-Security-Id", context.getString(R.string.hospat_appkey));

        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("userId", authVo.userId);
        map.put("personName", authVo.personName);
        map.put("sex", authVo.sex);
        map.put("dob", authVo.dob);
        map.put("phoneNo", authVo.phoneNo);
        map.put("certified", authVo.certified);

        // The nested certificate map is put in before it is filled; because the map object itself
        // is stored, the later entries still appear when the outer map is serialised.
        ArrayMap<String, String> certificate = new ArrayMap<>();
        map.put("certificate", certificate);
        certificate.put("certificateType", authVo.certificateType);
        certificate.put("certificateNo", authVo.certificateNo);
        certificate.put("source", authVo.source);

        String post_url = Constants.HttpApiUrl + "api/invoke";
        // One timestamp feeds both the encryption key and the URL's timestamp parameter, so the
        // two always match.
        long timestamp = System.currentTimeMillis();
        try {
            String[] res = send(post_url, JSON.toJSONString(map), context.getString(R.string.hospat_appkey), context.getString(R.string.hospat_app_secret), timestamp);
            post_url = res[0];
            bodyParms.add(res[1]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        NetManager.post(post_url, headParms, bodyParms, AuthResVo.class, new BaseObserver<AuthResVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                if (needAutoCallback) {
                    autoLogin(true);
                }
                isLogin = true;
            }

            @Override
            protected void onHandleSuccess(AuthResVo data) {
                // A reply without IM credentials counts as failure even if it contains an access
                // token.
                if (data == null || data.imAccVo == null) {
                    ToastUtil.toast(R.string.hospat_b_authorize_error);
                } else {
                    String accessToken = data.accessToken;
                    String dataId = data.dataId;
                    String accId = data.imAccVo.accId;
                    String token = data.imAccVo.token;
                    // The returned data id is stored as the business person id before the IM login
                    // starts.
                    CoreSharpref.getInstance().setBusinessPersonId(dataId);
                    AccountSharpref.getInstance().setAccount(authVo.phoneNo);
                    loginYunxin(accessToken, accId, token);
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                if (TextUtils.equals(errorCode, "0")) {
                    ToastUtil.toast(errorMsg);
                } else {
                    ToastUtil.toast(LoadViewHelper.getMsgIdForError(errorCode, 0));
                }
            }

            @Override
            protected void onHandleComplete() {
                if (needAutoCallback) {
                    autoLogin(false);
                }
                isLogin = false;
            }
        });
    }

    /**
     * Stores the access token and posts a LoginEvent only when the IM login succeeds; on failure
     * only a toast is shown, and the previously stored token is left unchanged.
     */
    private static void loginYunxin(final String accessToken, String accId, String token) {
        YunxinLogin.login(accId, token, new YunxinLoginListner() {

            @Override
            public void result(boolean result) {
                if (result) {
                    AccountSharpref.getInstance().setToken(accessToken);
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setToken(accessToken);
                    CommonEventUtil.post(loginEvent);
                } else {
                    loginError(R.string.hospat_b_inquiry_login_error);
                }
                Log.d("internethospital", "InterHosLogin;login;result=" + result);
            }
        });
    }

    /**
     * Posts through InquiryEventUtil, not through the CommonEventUtil used for the login and
     * logout events.
     */
    private static void autoLogin(boolean flag) {
        AutoLoginEvent event = new AutoLoginEvent(flag);
        InquiryEventUtil.post(event);
    }

    private static void loginError(int errorResId) {
        ToastUtil.toast(errorResId);
    }

    /**
     * 登出
     */
    public static void logout() {
        // Ends the IM session first, then clears the complete-info flag and both stored tokens,
        // and only then posts LogoutEvent.
        YunxinLogin.logout();
        AccountSharpref.getInstance().setCompleteInfo(false);
        AccountSharpref.getInstance().setAuthorizeToken("");
        AccountSharpref.getInstance().setToken("");
        CommonEventUtil.post(new LogoutEvent());
        Log.d("internethospital", "InterHosLogin;logout");
    }

    /**
     * 生成加密后的请求地址和请求体
     *
     * @param urlPath   请求路径
     * @param body      原始请求体(JSON文本格式)
     * @param appKey    应用appKey
     * @param appSecret 应用密钥
     * @param timestamp 时间戳
     * @return [带acl和时间戳的请求地址, 加密后的请求体]
     */
    private static String[] send(String urlPath, String body, String appKey, String appSecret, long timestamp) throws UnsupportedEncodingException {
        System.out.println(urlPath);
        System.out.println(appKey);
        System.out.println(timestamp);
        // The key combines the secret with the timestamp; for example, secret "s" and timestamp
        // 1000 give "s&1000", so each timestamp yields a different key.
        String secrtKey = appSecret + "&" + timestamp;

        // appKey与请求体前64个字符加密作为acl
        String aclPlain = appKey + "&" + (body.length() > 64 ? body.substring(0, 64) : body);
        // For a 100-character body, only its first 64 characters follow the app key and the
        // ampersand; a 30-character body is used whole. NO_WRAP keeps the Base64 text on one line.
        String acl = Base64.encodeToString(DesUtil.encode(aclPlain.getBytes("UTF-8"), secrtKey.getBytes("UTF-8")), Base64.NO_WRAP);

        // 总请求体加密
        String req = Base64.encodeToString(DesUtil.encode(body.getBytes("UTF-8"), secrtKey.getBytes("UTF-8")), Base64.NO_WRAP);
        // Base64 text may contain +, / and =, so it is URL-encoded before it goes into the body;
        // the acl is encoded the same way in the URL below.
        req = URLEncoder.encode(req, "UTF-8");

        String post_url = urlPath + "?acl=" + URLEncoder.encode(acl, "UTF-8") + "&timestamp=" + timestamp;

        return new String[]{post_url, req};
    }

}
