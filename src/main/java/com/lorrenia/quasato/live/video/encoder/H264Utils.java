/*
 * Finds H.264 start codes in an encoded buffer and trims a buffer so that it begins at its first
 * IDR slice, dropping any NAL units before it.
 */
package com.lorrenia.quasato.live.video.encoder;

public class H264Utils {
    private static byte[] startCode = {0x00, 0x00, 0x00, 0x01};

    /**
     * At each start code, the low five bits of the next byte give the NAL type; if no type-5 unit
     * is found, the input array is returned unchanged.
     */
    public static byte[] trimToIdrFrame(byte[] videoFrame) {
        int offset = 0;
        while (true) {
            offset = findStartCode(videoFrame, offset);
            if (offset < videoFrame.length) {
                int type = (videoFrame[offset]) & 0x1F;
                if (type == 0x05) {
                    // For 00 00 00 01 67 .. 00 00 00 01 65 .., the type-7 unit is skipped and the
                    // result is 00 00 00 01 65 .. to the end of the buffer.
                    byte[] temp = new byte[videoFrame.length - offset + startCode.length];
                    System.arraycopy(startCode, 0, temp, 0, startCode.length);
                    System.arraycopy(videoFrame, offset, temp, startCode.length, temp.length - startCode.length);
                    videoFrame = temp;
                    break;
                }
            } else {
                break;
            }
        }
        return videoFrame;
    }

    /**
     * Returns the index just past the next 00 00 01 at or after start, which is the NAL header
     * byte, or frame.length when there is none; a four-byte start code matches on its last three
     * bytes.
     */
    public static int findStartCode(byte[] frame, int start) {
        while (start < frame.length) {
            if (isOne(frame[start++])) {
                // Makes sure the two bytes before the 01 exist before reading them.
                if (start >= 3) {
                    byte a = frame[start - 3];
                    byte b = frame[start - 2];
                    if (isZero(a) && isZero(b)) {
                        return start;
                    }
                }
            }
        }
        return start;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean isOne(int a) {
        return a == 1;
    }

}
