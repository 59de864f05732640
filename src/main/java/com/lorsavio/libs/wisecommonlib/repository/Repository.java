/*
 * Sends registration requests to a remote service and exposes each request's progress as LiveData.
 * Each public method builds a header naming the service id and method, plus a positional string
 * body that starts with the configured product name. It then hands both to CommonPostManager.post
 * with a BaseObserver. The observer maps the prepare, success and error callbacks onto DataRes
 * values set on a LiveData created for that call, which is also stored in a field and returned.
 */
package com.lorsavio.libs.wisecommonlib.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArrayMap;

import com.lorsavio.libs.core.data.DataRes;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.MD5;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class Repository {

    /**
     * Holds the LiveData of the latest registerSmsCode call; each call replaces it.
     */
    private MutableLiveData<DataRes<String>> registerSmsCodeLd;
    public LiveData<DataRes<String>> registerSmsCode(String phone){
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.registerService");
        header.put("X-Service-Method", "registerSmsCode");

        // Body order is positional: product name first, then the phone number.
        ArrayList<String> body = new ArrayList<>();
        body.add(ConfigUtil.getProductName());
        body.add(phone);

        // A fresh LiveData per call is captured by the observer, so an earlier caller's LiveData
        // still receives only its own request's results after the field is replaced.
        final MutableLiveData<DataRes<String>> smsCodeLd = new MutableLiveData<>();
        registerSmsCodeLd = smsCodeLd;
        CommonPostManager.post(null, header, body, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                smsCodeLd.setValue(DataRes.prepare());
            }
            @Override
            protected void onHandleSuccess(String res) {
                smsCodeLd.setValue(DataRes.success(res));
            }
            @Override
            protected void onHandleError(String errCode, String errMsg) {
                smsCodeLd.setValue(DataRes.error(errCode, errMsg));
            }
            @Override
            protected void onHandleComplete() {
            }
        });
        return registerSmsCodeLd;
    }

    /**
     * Latest auto-login LiveData; overwritten by each registerPatientAutoLogin call.
     */
    private MutableLiveData<DataRes<LoginUser>> registerPatientAutoLoginLd;
    public LiveData<DataRes<LoginUser>> registerPatientAutoLogin(String phone, String pwd, String smsCode, String tips){
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.registerService");
        header.put("X-Service-Method", "registerPatientAutoLogin");

        // Positional body: product name, phone, the MD5 hash of pwd rather than the plain
        // password, SMS code, then tips.
        ArrayList<String> body = new ArrayList<>();
        body.add(ConfigUtil.getProductName());
        body.add(phone);
        body.add(MD5.getMD5(pwd));
        body.add(smsCode);
        body.add(tips);

        final MutableLiveData<DataRes<LoginUser>> autoLoginLd = new MutableLiveData<>();
        registerPatientAutoLoginLd = autoLoginLd;
        CommonPostManager.post(null, header, body, LoginUser.class, new BaseObserver<LoginUser>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                autoLoginLd.setValue(DataRes.prepare());
            }
            @Override
            protected void onHandleSuccess(LoginUser res) {
                autoLoginLd.setValue(DataRes.success(res));
            }
            @Override
            protected void onHandleError(String errCode, String errMsg) {
                autoLoginLd.setValue(DataRes.error(errCode, errMsg));
            }
            @Override
            protected void onHandleComplete() {
            }
        });
        return registerPatientAutoLoginLd;
    }
}
