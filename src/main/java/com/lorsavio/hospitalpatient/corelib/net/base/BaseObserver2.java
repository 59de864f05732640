/*
 * Same hook layout as BaseObserver, but the generic is the response type itself, so
 * onHandleSuccess receives the whole object and any fields beside details stay reachable.
 */
package com.lorsavio.hospitalpatient.corelib.net.base;

import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.init.NetConfig;
import com.lorsavio.hospitalpatient.corelib.net.utils.ApiException;
import com.lorsavio.hospitalpatient.corelib.net.utils.NetworkErrorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 与 BaseObserver 相同，但成功时交出整个返回对象（CoreResponse 的子类），
 * 成功与否由返回对象的 isSuccess() 决定。
 */
public abstract class BaseObserver2<T extends CoreResponse> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onHandlePrePare(d);
    }

    @Override
    public void onNext(T response) {
        // Successful responses are passed whole; a failure still forwards only its code and
        // message.
        if (response.isSuccess()) {
            onHandleSuccess(response);
        } else {
            onHandleError(response.getCode(), response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Network failures become an ApiException code and message, logged only when isDebug and
        // curLogType 2 are both set.
        ApiException apiException = NetworkErrorUtil.getErrorTypeByThrow(e);
        if (CoreConstants.isDebug && NetConfig.curLogType == 2) {
            LogUtil.e("BaseObserver2;onError;type=" + apiException.getCode() + ";msg=" + apiException.getMsg(), e);
        }
        onHandleError(apiException.getCode(), apiException.getMsg());
        // onError 之后不会再有 onComplete
        onHandleComplete();
    }

    @Override
    public void onComplete() {
        onHandleComplete();
    }

    /**
     * Called first, on subscribe; keep the Disposable to cancel the request.
     */
    public abstract void onHandlePrePare(Disposable d);

    protected abstract void onHandleSuccess(T t);

    protected abstract void onHandleError(String code, String msg);

    protected abstract void onHandleComplete();
}
