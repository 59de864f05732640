/*
 * Builds one shared Retrofit for file downloads, with an OkHttp client that has no interceptors,
 * and creates service interfaces such as DownloadApi from it.
 */
package com.lorsavio.libs.core.net.download;

import com.lorsavio.libs.core.constants.CoreConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 下载用的 Retrofit（不加日志拦截器，以免读取文件内容）。
 */
public class DownloadManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile DownloadManager instance;

    private final Retrofit retrofit;

    /**
     * 第一次调用时按 CoreConstants.httpDownloadUrl 创建（之前须已设置），下载时传完整地址
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // The base URL is read only here, so later changes to
                    // CoreConstants.httpDownloadUrl have no effect.
                    instance = new DownloadManager(CoreConstants.httpDownloadUrl);
                }
            }
        }
        return instance;
    }

    private DownloadManager(String baseUrl) {
        // The read timeout applies to each wait for data, not to the whole download, so a large
        // file can take longer than 60 seconds in total.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .baseUrl(baseUrl)
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
