/*
 * Retrofit declarations for the login POST. One overload posts to the fixed relative path
 * logon/login. The other two post to a full URL from the caller, with or without an extra header
 * map.
 */
package com.lorsavio.hospitalpatient.corelib.net.login;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoginApi {

    @POST("logon/login")
    Observable<LoginResponse> login(@Body Object requestBody);

    @POST()
    Observable<LoginResponse> login(@Url String shareId,@HeaderMap ArrayMap<String,String> headerMap,@Body Object requestBody);

    @POST()
    Observable<LoginResponse> login(@Url String shareId,@Body Object requestBody);
}
