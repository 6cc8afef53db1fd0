/*
 * Encrypts a UTF-8 string with AES in ECB mode under a fixed built-in key and returns the
 * ciphertext as unwrapped Base64, or null if the cipher fails.
 */
package com.android.main.lib.util.aes;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 加密（ECB/PKCS5Padding），结果为 Base64 文本
 */
public class AES {

    /** 加密密钥（16 字节） */
    private static final String KEY = "MaipDasQbvHpf196";

    public static String Encrypt(String src) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(Charset.forName("UTF-8")), "AES"));
            // PKCS5 padding rounds up to whole 16-byte blocks: 5 input bytes give 16 bytes, which
            // become 24 Base64 characters.
            byte[] encrypted = cipher.doFinal(src.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
