/*
 * Loads a Base64 PKCS8 RSA private key and decrypts data with it.
 */
package com.lorrenia.quasato.general.crypto;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA算法工具
 */
public final class RsaUtil {

    /**
     * 使用私钥对加密后的数据进行解密, 失败则返回null
     *
     * @param encryptedData 已加密数据
     * @return 返回原始数据
     */
    public static byte[] decryptRsa(byte[] encryptedData, PrivateKey privateKey) {
        try {
            // With PKCS1 padding, one doFinal call decrypts a single block no longer than the
            // key's modulus in bytes.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // 解密数据
            return cipher.doFinal(encryptedData);
        } catch (Exception ex) {
            // Any failure, such as a wrong key or corrupt data, yields null instead of an
            // exception.
            return null;
        }
    }

    /**
     * PKCS8 格式的私钥
     * @param privateKey Base64编码的私钥字符串
     */
    public static PrivateKey loadPrivateKey(String privateKey) throws Exception {
        // Each of the three caught causes is rethrown as a plain Exception naming it, dropping the
        // original stack; other runtime exceptions pass through unchanged.
        try {
            byte[] buffer = Base64Util.decode(privateKey);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }
}
