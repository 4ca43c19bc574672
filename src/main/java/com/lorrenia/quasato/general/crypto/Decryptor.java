package com.lorrenia.quasato.general.crypto;

/**
 * 解密器
 */
public abstract class Decryptor {

    /**
     * Shared helper so subclasses decode Base64 input the same way before decrypting.
     */
    protected byte[] decodeBase64(String source) {
        return Base64Util.decode(source);
    }

    /**
     * 根据实现算法，解密source
     * @param source 密文
     * @return 解密后原始字符串
     */
    public abstract String decrypt(String source);
}
