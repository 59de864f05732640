/*
 * Adapts the corelib upload observer by making both of its hooks final. Progress is repackaged as
 * this package's Uploading, and on error the parsed response is dropped. Subclasses implement only
 * the two abstract methods.
 */
package com.lorsavio.libs.core.net.upload;

import com.lorsavio.libs.core.net.base.CoreResponse;

/**
 * 上传回调，在 corelib 的 BaseUpLoadObserver 之上：进度交出 core 库的 Uploading，
 * 失败时只交出错误码和提示（onHandleError(code, msg)）。
 */
public abstract class BaseUpLoadObserver<T extends CoreResponse>
        extends com.lorsavio.hospitalpatient.corelib.net.upload.BaseUpLoadObserver<T> {

    @Override
    protected final void onHandleUploading(com.lorsavio.hospitalpatient.corelib.net.upload.Uploading uploading) {
        // A new wrapper is built for every progress event, copying the current totals at that
        // moment.
        onHandleUploading(new Uploading(uploading));
    }

    @Override
    protected final void onHandleError(T t, String code, String msg) {
        // The T argument is discarded here, so subclasses never see the error response body.
        onHandleError(code, msg);
    }

    protected abstract void onHandleUploading(Uploading uploading);

    protected abstract void onHandleError(String code, String msg);
}
