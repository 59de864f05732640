/*
 * Declares the Retrofit endpoint for multipart uploads: a POST to a given URL with a header map,
 * text parts from a map and a list of prebuilt file parts, returning the body as a String.
 */
package com.lorsavio.hospitalpatient.corelib.net.upload;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

interface UpLoadApi {

	/**
	 * 上传
	 *
	 * @param url 接口地址
	 * @param header 请求头
	 * @param params 请求参数
	 * @param files 请求文件列表
	 */
	@Multipart
	@POST
	Observable<String> upload(@Url String url, @HeaderMap ArrayMap<String, String> header,
		@PartMap ArrayMap<String, RequestBody> params, @Part List<MultipartBody.Part> files);
}
