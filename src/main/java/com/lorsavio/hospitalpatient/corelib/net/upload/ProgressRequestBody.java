/*
 * Wraps an OkHttp request body so that each chunk written to the network also advances a shared
 * Uploading counter. It then pushes that same object into a PublishSubject, which the upload
 * observer receives. Content type and length are passed through unchanged from the wrapped body.
 */
package com.lorsavio.hospitalpatient.corelib.net.upload;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装文件请求体，写出数据时累加到 Uploading 并把它发给 subject（即上传观察者）。
 */
class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final Uploading uploading;
    private final PublishSubject<Object> subject;

    ProgressRequestBody(RequestBody requestBody, Uploading uploading, PublishSubject<Object> subject) {
        this.requestBody = requestBody;
        this.uploading = uploading;
        this.subject = subject;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The forwarding sink writes each chunk to the real sink first and only then counts it.
        // Progress therefore only includes bytes the underlying sink has already accepted.
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                uploading.addCurrentSize(byteCount);
                // The same mutable Uploading instance is emitted each time. Observers read a
                // running total, not the size of each chunk.
                subject.onNext(uploading);
            }
        });
        requestBody.writeTo(progressSink);
        // Flushing pushes bytes still held in the Okio buffer through the forwarding sink, so the
        // last chunk is counted and emitted.
        progressSink.flush();
    }
}
