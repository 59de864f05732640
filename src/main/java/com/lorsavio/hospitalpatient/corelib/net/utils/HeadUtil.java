/*
 * Computes values for shared request headers. One is a lowercase hex MD5 signature over two
 * service headers and the request body. The other is a User-Agent string made from the app version
 * name, the Android release and the device model.
 */
package com.lorsavio.hospitalpatient.corelib.net.utils;

import android.os.Build;

import com.lorsavio.hospitalpatient.corelib.BuildConfig;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * 公共请求头的取值。
 */
public class HeadUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 请求签名（X-Signature）：MD5( X-Service-Id + "&" + X-Service-Method + "&" + 请求体 )，小写十六进制。
     * 请求体读不出时返回空串，请求照常发出但不带签名。
     */
    public static String getSignature(Request request) {
        // A missing header becomes an empty string, so both separators are always present. For
        // example, with neither header set and no body, the input is just "&&".
        StringBuilder plain = new StringBuilder();
        plain.append(nullToEmpty(request.header("X-Service-Id"))).append('&')
                .append(nullToEmpty(request.header("X-Service-Method"))).append('&');
        RequestBody body = request.body();
        try {
            if (body != null) {
                Buffer buffer = new Buffer();
                // Copies the body into a scratch Buffer to read it as text. An IOException here
                // goes to the catch and gives an empty signature.
                body.writeTo(buffer);
                plain.append(buffer.readUtf8());
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(plain.toString().getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two hex characters, high nibble first. The 0xf mask drops the
                // sign bits left by the shift, so byte -85 (0xAB) gives 'a' then 'b'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * User-Agent：lorsavio-hospitalpatient/版本名 (Android 系统版本; 机型)
     */
    public static String getUserAgent() {
        return "lorsavio-hospitalpatient/" + BuildConfig.VERSION_NAME
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
