/*
 * Thin wrappers over System.arraycopy that each copy a whole array. copyTo writes all of src into
 * dst at offset, and copyFrom fills all of dst from src starting at offset. Out-of-range offsets
 * make arraycopy throw IndexOutOfBoundsException.
 */
package com.lorrenia.framework.smgateway.util;

public class ByteArrayUtil {

    public static void copyTo(byte[] src, byte[] dst, int offset) {
        System.arraycopy(src, 0, dst, offset, src.length);
    }


    public static void copyFrom(byte[] src, int offset, byte[] dst) {
        System.arraycopy(src, offset, dst, 0, dst.length);
    }
}
