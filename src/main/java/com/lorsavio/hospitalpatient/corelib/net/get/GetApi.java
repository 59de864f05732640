package com.lorsavio.hospitalpatient.corelib.net.get;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * get 请求接口，返回文本由调用方解析
 */
interface GetApi {

    /**
     * @param url     接口地址（相对 baseUrl 或完整地址）
     * @param headers 请求头
     * @param params  查询参数
     */
    @GET
    Observable<String> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);
}
