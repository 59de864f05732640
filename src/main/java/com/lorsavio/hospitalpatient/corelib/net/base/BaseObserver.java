/*
 * Adapts an RxJava Observer of CoreResponse to four abstract hooks, so a subclass never handles
 * the Throwable or the envelope itself. onSubscribe goes to onHandlePrePare, each onNext splits on
 * isSuccess, and both terminal events end in onHandleComplete.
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
 * 请求回调：解析统一报文，成功（code 为 "200"）时把 details 交给 onHandleSuccess；
 * 业务错误把服务器的 code 和 message 原样交给 onHandleError；
 * 请求异常按 NetworkErrorUtil 转成错误码（"-2" 无网络、"-3" 服务器、"-4" 超时、"-8" token 失效、"-1" 其它）
 * 和提示交给 onHandleError。onHandleComplete 在成功和失败后都调用一次。
 */
public abstract class BaseObserver<T> implements Observer<CoreResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
        onHandlePrePare(d);
    }

    @Override
    public void onNext(CoreResponse<T> response) {
        // The envelope's isSuccess decides, so a CoreResponse subclass can widen the success rule;
        // details can be null on success.
        if (response.isSuccess()) {
            onHandleSuccess(response.getDetails());
        } else {
            onHandleError(response.getCode(), response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException = NetworkErrorUtil.getErrorTypeByThrow(e);
        // The throwable is logged only in debug with log type 2; the mapped code and text go to
        // onHandleError either way.
        if (CoreConstants.isDebug && NetConfig.curLogType == 2) {
            LogUtil.e("BaseObserver;onError;type=" + apiException.getCode() + ";msg=" + apiException.getMsg(), e);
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
     * 请求开始，可保存 Disposable 用于取消请求
     */
    public abstract void onHandlePrePare(Disposable d);

    protected abstract void onHandleSuccess(T t);

    protected abstract void onHandleError(String code, String msg);

    protected abstract void onHandleComplete();
}
