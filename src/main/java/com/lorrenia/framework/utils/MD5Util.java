package com.lorrenia.framework.utils;

/**
 * MD5 of a string as 32 upper-case hex digits (the string's UTF-8 bytes), through Hasher.
 */
public class MD5Util {
    public String getMD5ofStr(String text) {
        return new Hasher().hash(text);
    }
}
