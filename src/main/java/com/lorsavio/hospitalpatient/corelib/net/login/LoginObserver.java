/*
 * RxJava observer for LoginResponse that maps stream events onto four abstract hooks. Subscribing
 * calls onHandlePrePare. onNext sends a successful response to onHandleSuccess and a failed one to
 * onHandleError with the server code and message. A thrown error is turned into an ApiException
 * and passed to onHandleError, then onHandleComplete. In debug builds both kinds of failure also
 * show a toast.
 */
package com.lorsavio.hospitalpatient.corelib.net.login;

import android.widget.Toast;

import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.init.NetConfig;
import com.lorsavio.hospitalpatient.corelib.net.utils.ApiException;
import com.lorsavio.hospitalpatient.corelib.net.utils.NetworkErrorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class LoginObserver implements Observer<LoginResponse> {
    protected LoginObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {

        // The subclass gets the Disposable here, so it can cancel the request.
        onHandlePrePare(d);
    }
    //这边主要是解析数据使用的
    @Override
    public void onNext(LoginResponse r) {

        // A business failure from the server arrives through onNext, not onError, so it never goes
        // through NetworkErrorUtil.
        if(r.isSuccess()){
            onHandleSuccess(r);
        }else{
            if(CoreConstants.isDebug) {
                Toast.makeText(CoreApplicationInit.getInstance().application, CoreApplicationInit.getInstance().application.getText(R.string.core_net_error_type_server) +  ":code=" + r.getCode()+";msg="+r.getMessage(), Toast.LENGTH_LONG).show();
            }
            onHandleError(r.getCode(), r.getMessage());
        }
    }


    @Override
    public void onError(Throwable e) {

        ApiException apiException = NetworkErrorUtil.getErrorTypeByThrow(e);
        // Logging needs both curLogType 2 and a debug build; the toast below needs only the debug
        // flag.
        if (NetConfig.curLogType == 2) {
            if(CoreConstants.isDebug) {
                LogUtil.e("BaseGetObserver;onError;type=" + apiException.getCode() + ";msg=" + apiException.getMsg(), e);
            }
        }
        //Toast  前端提示错误
        if(CoreConstants.isDebug) {
            Toast.makeText(CoreApplicationInit.getInstance().application, CoreApplicationInit.getInstance().application.getText(R.string.core_net_error_local) + ":type=" + apiException.getCode() + ";msg=" + apiException.getMsg(), Toast.LENGTH_LONG).show();
        }

        onHandleError(apiException.getCode(),apiException.getMsg());

        // RxJava never calls onComplete after onError, so the hook is called here to end the
        // subclass's work, such as a progress bar, on failure too.
        onHandleComplete();

    }

    @Override
    public void onComplete() {
        //可以在这边结束进度条
        onHandleComplete();
    }

    protected  abstract void onHandleSuccess(LoginResponse t);

    protected abstract void onHandleError(String code,String msg);

    public abstract void onHandlePrePare(Disposable d);

    protected abstract void onHandleComplete();
}
