/*
 * Decrypts Base64 text with AES under the key given at construction and reads the result as UTF-8.
 */
package com.lorrenia.quasato.general.crypto;

import java.io.UnsupportedEncodingException;

public class AesDecryptor extends Decryptor {
    private String key;

    public AesDecryptor(String key) {
        this.key = key;
    }

    @Override
    public String decrypt(String source) {
        byte[] encrypted = Base64Util.decode(source);
        byte[] result = AesCipher.decryptAes(encrypted, key);
        if (result != null) {
            try {
                return new String(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Reached when AES decryption returned null, so a failure and an empty plaintext both give
        // "".
        return "";
    }
}
