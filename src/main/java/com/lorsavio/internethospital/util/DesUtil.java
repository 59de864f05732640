/*
 * Encrypts bytes with DES in ECB mode with PKCS5 padding, so the output is the input rounded up to
 * the next multiple of 8 bytes, e.g. 10 bytes give 16 and 16 give 24.
 */
package com.lorsavio.internethospital.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（ECB, PKCS5 填充），密钥取 key 的前 8 个字节
 */
public class DesUtil {

    public static byte[] encode(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, including a key shorter than 8 bytes, are rethrown
            // unchecked.
            throw new IllegalStateException("DES encode failed", e);
        }
    }
}
