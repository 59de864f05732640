/*
 * Holds server URLs set at runtime; getH5Url derives a page URL by replacing every "cas-app" in a
 * URL with "app-resident".
 */
package com.lorsavio.libs.wisecommonlib.net;

/**
 * @Desc: 网络相关的常亮
 */
public class NetConstants {

    public static String httpApiUrl;        //接口服务器的请求地址
    public static String httpImgUrl;        //图片前缀
    public static String httpDownloadUrl;   //下载前缀
    public static String HttpHealthInfoUrl;

    public static String getH5Url() {
        return httpApiUrl.replace("cas-app", "app-resident");
    }

    public static String getH5Url(String baseUrl) {
        return baseUrl.replace("cas-app", "app-resident");
    }
}
