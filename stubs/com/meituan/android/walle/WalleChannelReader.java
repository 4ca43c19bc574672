// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader), which reads the channel name
// that the packager wrote into the APK's signing block. This reads the same block for real from the
// installed APK: the ID-value pair 0x71777777 holds JSON with a "channel" field. A build with no
// channel written (as every build here) gives null. f is the renamed name of getChannel.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String f(Context context) {
        return getChannel(context);
    }

    private static String readChannelBlock(String apkPath) throws IOException {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long length = apk.length();
            // End of central directory: 22 bytes, no zip comment looked for beyond 64 KiB.
            long eocd = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
                apk.seek(pos);
                if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            apk.seek(eocd + 16);
            long centralDirectory = Integer.reverseBytes(apk.readInt()) & 0xFFFFFFFFL;
            if (centralDirectory < 24) {
                return null;
            }
            byte[] footer = new byte[24];
            apk.seek(centralDirectory - 24);
            apk.readFully(footer);
            ByteBuffer tail = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockSize = tail.getLong(0);
            if (tail.getLong(8) != 0x20676953204b5041L || tail.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            long pairsStart = centralDirectory - blockSize - 8 + 8;
            byte[] pairs = new byte[(int) (blockSize - 24)];
            apk.seek(pairsStart);
            apk.readFully(pairs);
            ByteBuffer buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (buffer.remaining() >= 12) {
                long pairLength = buffer.getLong();
                int id = buffer.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    buffer.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                buffer.position(buffer.position() + valueLength);
            }
            return null;
        }
    }
}
