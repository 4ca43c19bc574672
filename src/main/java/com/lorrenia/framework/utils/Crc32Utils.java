/*
 * Computes CRC32 checksums of a string's bytes or of a stream's full content, returning the 32-bit
 * value in the low bits of a long.
 */
package com.lorrenia.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * 计算CRC32的方法
 */
public class Crc32Utils {

    public static long checksumString(String str) {
        long checksum = 0L;
        // Null and empty strings give 0, which is also the CRC32 of no bytes.
        if (str == null || str.length() == 0) {
            return checksum;
        }
        CRC32 crc = new CRC32();

        // getBytes() uses the platform default charset, so the checksum depends on it for
        // non-ASCII text.
        crc.update(str.getBytes());
        checksum = crc.getValue();

        return checksum;
    }

    public static long checksumStream(InputStream is) throws IOException {
        long checksum = 0L;
        final int BUFFER = 512;
        byte[] buffer = new byte[BUFFER];
        // Reads 512-byte chunks until read returns -1; an empty stream gives 0, and the stream is
        // left open for the caller to close.
        int n = is.read(buffer, 0, BUFFER);
        CRC32 crc32 = new CRC32();
        while (n > -1) {
            crc32.update(buffer, 0, n);
            n = is.read(buffer, 0, BUFFER);
        }
        checksum = crc32.getValue();
        return checksum;
    }

}
