/*
 * Splits one RxJava stream of plain Objects into five upload callbacks. Each onNext item is either
 * the shared Uploading progress object, which goes to onHandleUploading, or the final response,
 * which isSuccess() routes to success or error. An error on the stream is turned into a code and a
 * message by NetworkErrorUtil. It reaches onHandleError with a null response and is followed by
 * onHandleComplete. As a result, subclasses get onHandleComplete on both the normal path and the
 * failure path.
 */
package com.lorsavio.hospitalpatient.corelib.net.upload;

import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.NetConfig;
import com.lorsavio.hospitalpatient.corelib.net.utils.ApiException;
import com.lorsavio.hospitalpatient.corelib.net.utils.NetworkErrorUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 上传回调：上传中收到 Uploading 进度，结束时收到整个返回对象。
 * 返回对象 isSuccess() 时交给 onHandleSuccess，否则连同服务器的 code、message 交给 onHandleError；
 * 请求异常时返回对象为 null，错误码同 BaseObserver。
 */
public abstract class BaseUpLoadObserver<T extends CoreResponse> implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
        onHandlePrePare(d);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object o) {
        // Progress and the final response share one stream, so the type is checked first. The
        // return keeps a progress item from reaching the response cast below.
        if (o instanceof Uploading) {
            onHandleUploading((Uploading) o);
            return;
        }
        // Any item that is not an Uploading is taken as the final response of type T.
        T response = (T) o;
        if (response.isSuccess()) {
            onHandleSuccess(response);
        } else {
            // A failed business response still reaches onHandleError with the response object, so
            // subclasses can tell it from a request failure, where the response is null.
            onHandleError(response, response.getCode(), response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException = NetworkErrorUtil.getErrorTypeByThrow(e);
        if (CoreConstants.isDebug && NetConfig.curLogType == 2) {
            LogUtil.e("BaseUpLoadObserver;onError;type=" + apiException.getCode() + ";msg=" + apiException.getMsg(), e);
        }
        onHandleError(null, apiException.getCode(), apiException.getMsg());
        // RxJava does not call onComplete after onError, so completion is signalled here by hand.
        // This keeps subclass cleanup in onHandleComplete for both paths.
        onHandleComplete();
    }

    @Override
    public void onComplete() {
        onHandleComplete();
    }

    protected abstract void onHandlePrePare(Disposable d);

    protected abstract void onHandleUploading(Uploading uploading);

    protected abstract void onHandleSuccess(T t);

    protected abstract void onHandleError(T t, String code, String msg);

    protected abstract void onHandleComplete();
}
