package com.lorrenia.framework.smgateway.util;

/**
 * Big-endian (network order) conversion between numbers and bytes, as the gateway frames carry
 * them.
 */
public class IntCodec {

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] toBytes(long value) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) value;
            value >>>= 8;
        }
        return result;
    }

    public static int readInt(byte[] src) {
        return ((src[0] & 0xFF) << 24) | ((src[1] & 0xFF) << 16) | ((src[2] & 0xFF) << 8) | (src[3] & 0xFF);
    }

    public static long readLong(byte[] src) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result = (result << 8) | (src[i] & 0xFF);
        }
        return result;
    }
}
