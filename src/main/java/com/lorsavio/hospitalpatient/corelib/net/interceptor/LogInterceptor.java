/*
 * Each request passes through intercept, which, when level is BODY, builds one text block for the
 * request, lets the chain proceed, adds the reply or the failure and appends the block to the
 * static OUT_LOG. The level field is volatile, so a change is seen by the next call on any thread.
 * The reply body is read through peekBody, so the caller still gets the full unread body.
 */
package com.lorsavio.hospitalpatient.corelib.net.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 网络日志拦截器：Level.BODY 时把每个请求和返回（地址、请求头、请求体、返回码、返回体）
 * 记到 OUT_LOG，开发者页面 LogAct 显示、分享和清空它。Level.NONE 时不记录。
 */
public class LogInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 返回体最多记录的字节数 */
    private static final long MAX_BODY = 64 * 1024;

    /** 记录下来的网络日志 */
    public static String OUT_LOG = "";

    private volatile Level level = Level.NONE;

    public LogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // NONE passes the request through without reading or copying anything.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder log = new StringBuilder();
        log.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        log.append(request.headers());
        log.append(bodyText(request.body())).append('\n');

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log.append("<-- HTTP FAILED: ").append(e).append('\n');
            record(log.toString());
            // The failure is recorded first and then rethrown, so the caller still sees the
            // IOException.
            throw e;
        }
        // Nanoseconds to milliseconds, e.g. 250,000,000 ns gives 250 ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        log.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append(tookMs).append("ms)\n");
        // peekBody copies at most MAX_BODY bytes (65,536), leaving the real body for the caller to
        // read.
        log.append(response.peekBody(MAX_BODY).string()).append('\n');
        record(log.toString());
        return response;
    }

    /**
     * 请求体文本；文件上传（multipart）只记类型，不读出文件内容
     */
    private String bodyText(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        MediaType type = body.contentType();
        if (type != null && "multipart".equals(type.type())) {
            return "(" + type + ")";
        }
        Buffer buffer = new Buffer();
        // The whole body is written into a memory buffer and decoded with the content type's
        // charset, or UTF-8 when none is given.
        body.writeTo(buffer);
        Charset charset = type == null ? UTF8 : type.charset(UTF8);
        return buffer.readString(charset);
    }

    /**
     * 保存一条日志
     */
    protected void record(String log) {
        // Locking on the class covers all instances, since OUT_LOG is static; each entry already
        // ends in a newline, so the extra one leaves a blank line between entries.
        synchronized (LogInterceptor.class) {
            OUT_LOG = OUT_LOG + log + "\n";
        }
    }
}
