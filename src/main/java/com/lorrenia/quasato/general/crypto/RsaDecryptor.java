/*
 * Decrypts Base64 text with an RSA private key, which setPrivateKey must load before decrypt is
 * called.
 */
package com.lorrenia.quasato.general.crypto;

import java.security.PrivateKey;

public class RsaDecryptor extends Decryptor {
    private PrivateKey privateKey;

    /**
     * A load failure is only printed, leaving the key as it was, null on a fresh instance.
     */
    public void setPrivateKey(String privateKeyStr) {
        try {
            privateKey = RsaUtil.loadPrivateKey(privateKeyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String decrypt(String source) {
        if (privateKey == null) {
            throw new NullPointerException("PrivateKey is null, please init it first");
        }

        byte[] encrypted = decodeBase64(source);

        byte[] result = RsaUtil.decryptRsa(encrypted, privateKey);

        return new String(result);
    }
}
