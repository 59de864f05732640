/*
 * Declares a streaming GET for a full URL given per call, so the body is read as it arrives.
 */
package com.lorsavio.libs.core.net.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载接口，边下边读，不整体读入内存
 */
public interface DownloadApi {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
