/*
 * Hashes a string's UTF-8 bytes with MessageDigest and hex-encodes the 16-byte result by hand.
 */
package com.lorsavio.libs.core.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 字符串按 UTF-8 取 MD5，返回32位小写十六进制；null 按空串处理
     */
    public static String getMD5(String str) {
        if (str == null) str = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The shift sign-extends negative bytes, and the mask removes that. For example,
                // byte -91 >> 4 is -6, and -6 & 0xf is 10, which gives 'a'. forDigit yields
                // lowercase letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
    }
}
