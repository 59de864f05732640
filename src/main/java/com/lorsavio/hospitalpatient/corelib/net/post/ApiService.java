/*
 * Single Retrofit endpoint: POST to a URL the caller supplies, with the caller's headers and body.
 * The response body is returned as a raw String.
 */
package com.lorsavio.hospitalpatient.corelib.net.post;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/*
   用于网络请求的Api接口类
 */
public interface ApiService {
    @POST()
    Observable<String> post(@Url String url, @HeaderMap ArrayMap<String ,String> headerMap, @Body Object postBody);
}
