/*
 * Decrypts AES/CBC data with PKCS5 padding, using one static IV for every call and a key derived
 * from a string.
 */
package com.lorrenia.quasato.general.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密器
 */
public class AesCipher {

    private static IvParameterSpec iv = new IvParameterSpec("6ebc7af8e05510fb".getBytes());

    /**
     * 生成16个字节的秘钥，不足用"0"填充，超出则截断
     *
     * @param secret 用于生成秘钥的原型
     */
    private static SecretKeySpec buildKey(String secret) {
        StringBuilder key = new StringBuilder();
        key.append(secret);

        // Worked example: the secret "abc" gains thirteen '0' characters to reach 16.
        while (key.length() < 16) {
            key.append("0");
        }

        if (key.length() > 16) {
            key.setLength(16);
        }

        try {
            byte[] bytes = key.toString().getBytes("UTF-8");
            return new SecretKeySpec(bytes, "AES/CBC/PKCS5Padding");
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Any failure, such as a missing key spec or bad padding from a wrong key, prints the stack
     * trace and returns null.
     */
    public static byte[] decryptAes(byte[] str, String key) {
        try {
            SecretKeySpec skeyspec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv);
            return cipher.doFinal(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
