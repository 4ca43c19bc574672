package com.lorrenia.quasato.general.crypto;

import android.util.Base64;

/**
 * Base64 text to bytes for the decryptors.
 */
public class Base64Util {

    public static byte[] decode(String source) {
        return Base64.decode(source, Base64.DEFAULT);
    }
}
