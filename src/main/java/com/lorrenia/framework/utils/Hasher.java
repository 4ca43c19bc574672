package com.lorrenia.framework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as an upper-case hex string (32 characters): the log upload signature and the
 * checksum after the video trailer use it.
 */
public class Hasher {

    public String hash(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String hash(String text) {
        return hash(text, "UTF-8");
    }

    public String hash(String text, String charsetName) {
        return hash(text.getBytes(Charset.forName(charsetName)));
    }
}
