/*
 * Computes Adler-32 checksums over a whole byte array or a slice of it and returns them as a long.
 * Each call uses a fresh Adler32, so calls share no state.
 */
package com.lorrenia.framework.smgateway.util;

import java.util.zip.Adler32;
import java.util.zip.Checksum;

public class ChecksumUtil {

    public static long checksum(byte[] src) {
        Checksum checksum = new Adler32();
        checksum.update(src, 0, src.length);
        return checksum.getValue();
    }


    public static long checksum(byte[] src, int offset, int length) {
        // Out-of-range or empty slices return 0 instead of throwing; for example, offset 4 and
        // length 8 on a 10-byte array gives 12 > 10.
        if (offset < 0 || length <= 0 || offset + length > src.length) {
            return 0;
        }
        Checksum checksum = new Adler32();
        checksum.update(src, offset, length);
        return checksum.getValue();
    }
}
