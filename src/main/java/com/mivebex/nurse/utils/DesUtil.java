/*
 * Decrypts Base64 text with DES and returns the UTF-8 plaintext; a bad key, bad Base64 or bad
 * padding reaches the caller as a thrown exception.
 */
package com.mivebex.nurse.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding; the key is the UTF-8 key text zero-padded to 8 bytes, the data Base64.
 */
public class DesUtil {

    public static String decode(String key, String data) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        // A key longer than 8 bytes is kept whole here, and DESKeySpec then uses only its first 8
        // bytes.
        DESKeySpec spec = new DESKeySpec(Arrays.copyOf(k, Math.max(8, k.length)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
