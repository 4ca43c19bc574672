/*
 * Gzip helpers. compress deflates a string's UTF-8 bytes and returns them packed one byte per char
 * through ISO-8859-1, so encoding the result back with ISO-8859-1 recovers the exact gzip bytes.
 * decompress inflates a gzip byte array into raw bytes.
 */
package com.lorrenia.framework.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static String compress(String str) {
        try {
            // Null or empty input, and any exception, yield the empty string.
            if (!TextUtils.isEmpty(str)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(str.getBytes("UTF-8"));
                gzip.flush();
                // Closing writes the gzip trailer, so it has to happen before out is read.
                gzip.close();
                return out.toString("ISO-8859-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] decompress(byte[] str) {
        byte[] result = null;

        // Null or empty input returns null. Any stream or format error is swallowed below and also
        // leaves null.
        if (str == null || str.length == 0) {
            return null;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(str);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gin = null;

        try {
            gin = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            // Copies 256 bytes at a time until read reports no more data.
            while ((offset = gin.read(buffer)) > 0) {
                out.write(buffer, 0, offset);
            }
            out.flush();
            result = out.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
            try {
                if (gin != null) {
                    gin.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
