package com.lorsavio.libs.core.net.post;

/**
 * post 请求接口，与 corelib 的 ApiService 相同：post(url, 请求头, 请求体) 返回文本。
 */
public interface ApiService extends com.lorsavio.hospitalpatient.corelib.net.post.ApiService {
}
