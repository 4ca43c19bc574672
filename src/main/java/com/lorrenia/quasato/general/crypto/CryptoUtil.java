/*
 * Decrypts text in two stages: an RSA private key recovers an AES key from one of two embedded
 * Base64 ciphertexts, and that key then decrypts the caller's Base64 text. decryptPrimary and
 * decryptSecondary differ only in which ciphertext they unwrap, and each logs any failure and
 * returns an empty string.
 */
package com.lorrenia.quasato.general.crypto;

import android.text.TextUtils;
import android.util.Log;

/**
 * 解密功能提供类
 */
public class CryptoUtil {

    private static final String TAG = CryptoUtil.class.getSimpleName();

    private static final String PRIVATE_KEY = "RSA_PRIVATE_KEY_PLACEHOLDER";

    private static final String PRI_LOW_CONFIDENTIAL_KEY = "Y7kXc04MRXvbzUZmSsYsdLWubFl5XbaRKwJ+d7jEzXRfUTsbDqy7FI8utmQupvEFzSZH/wVUZKlmvL0h/raiASJmRRzX/jHTXuvgyK9vXLqMhBb6X+DS7+03lenx1L8WyylEqF59HaSmttIOqsZ/Ho07s/21JFr6rkfbVYQTVPg=";

    private static final String PRI_CONFIDENTIAL_KEY = "RSV7W0ON5Gj3MDCYXGVyucbAGGR7GC5jI/SODXBiSrWFnD/ZKx7StRIRzPqJ0C4LeH2nyLvOYZy+HuovB/1ZzLsKnK9045nvJFAj/5XA1DiTe6A+Q6lfKK9BKQrU2AGhE95C04kaZN89HdBzSJUs9Nxn7rTVVDiI8gYiRq5KpVo=";

    /**
     * 解密字符串
     * @param cipher 源文本
     * @return 解密后的文本
     */
    public static String decryptPrimary(String cipher) {
        // The RSA step reruns on every call; the recovered key is not cached.
        String key = decryptRsa(PRI_LOW_CONFIDENTIAL_KEY);
        return decryptAes(cipher, key);
    }

    public static String decryptSecondary(String cipher) {
        String key = decryptRsa(PRI_CONFIDENTIAL_KEY);
        return decryptAes(cipher, key);
    }

    private static String decryptAes(String source, String key) {
        // Null or empty input returns "" before any decryptor is built.
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        Decryptor decryptor = new AesDecryptor(key);
        try {
            return decryptor.decrypt(source);
        } catch (Exception e) {
            Log.e(TAG, "decryptByAesKey", e);
            return "";
        }
    }

    private static String decryptRsa(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        RsaDecryptor rsaDecryptor = new RsaDecryptor();
        try {
            // setPrivateKey swallows load errors, so a bad key surfaces as the
            // NullPointerException from RsaDecryptor.decrypt, which this catch logs.
            rsaDecryptor.setPrivateKey(PRIVATE_KEY);
            return rsaDecryptor.decrypt(source);
        } catch (Exception e) {
            Log.e(TAG, "rsaDecrypt", e);
            return "";
        }
    }

}
