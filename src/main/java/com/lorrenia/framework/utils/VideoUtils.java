/*
 * Wraps MediaMetadataRetriever to read a frame, the size and the duration from a video path, each
 * time creating a retriever and releasing it in finally through releaseRetriever. Read failures
 * are printed and give null, (0,0) or 0. writeDeviceInfo appends a block of app and device
 * details, framed by the two markers and followed by a hash, to the end of an existing file.
 */
package com.lorrenia.framework.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.router.AppRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

public class VideoUtils {
    /**
     * Fixed four-byte markers that open and close the block appended by writeDeviceInfo.
     */
    private static final byte[] headerMarker =
            new byte[] {(byte) 0xba, (byte) 0xbe, (byte) 0xc0, (byte) 0xde};
    private static final byte[] footerMarker =
            new byte[] {(byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xaf};

    public static Bitmap extractFrame(String videoPath, long timeMs) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so timeMs is scaled by 1000 before it is
            // passed.
            bitmap = retriever.getFrameAtTime(timeMs * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                releaseRetriever(retriever);
            }
        }
        return bitmap;
    }

    public static androidx.core.util.Pair<Integer, Integer> getVideoSize(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A rotation of 90 or 270 swaps width and height so the pair matches the displayed
                // orientation: a 1920x1080 stream with rotation 90 gives (1080, 1920). Missing
                // metadata makes parseInt throw, which falls through to (0,0).
                int orientation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                if (orientation == 90 || orientation == 270) {
                    String temp = width;
                    width = height;
                    height = temp;
                }
                return new androidx.core.util.Pair<>(Integer.parseInt(width), Integer.parseInt(height));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseRetriever(retriever);
            }
        }
        return new androidx.core.util.Pair<>(0, 0);
    }

    public static long getDuration(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // The duration metadata is in milliseconds. Missing metadata makes parseLong
                // throw, which falls through to 0.
                return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseRetriever(retriever);
            }
        }
        return 0;
    }

    /**
     * Writes only to an existing regular file. A null, missing or non-file dest, or an open
     * failure, returns without writing anything. Optional values that are empty are left out of
     * the JSON.
     */
    public static void writeDeviceInfo(File dest, String vid, int videoType) {
        if (dest == null) {
            return;
        }
        try {
            if (!dest.isFile()) {
                return;
            }
        } catch (Exception e) {
        }
        FileOutputStream fos = null;
        try {
            // Append mode keeps the existing file bytes and adds the block after them.
            fos = new FileOutputStream(dest, true);
        } catch (Exception e) {
            LogUtils.warn(e.getMessage());
        }
        if (fos == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p", "a");
            jsonObject.put("o", Build.VERSION.SDK_INT);
            jsonObject.put("pn", App.INSTANCE.getPackageName());
            jsonObject.put("av", DeviceUtils2.getVersionCode());
            jsonObject.put("m", Build.MODEL);
            jsonObject.put("t", System.currentTimeMillis());
            String userId = AppRouter.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("u", userId);
            }
            String deviceId = DeviceIdUtils.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("d", deviceId);
            }
            String al = DeviceUtils3.getLanguageCountry();
            if (!TextUtils.isEmpty(al)) {
                jsonObject.put("al", al);
            }
            String cl = DeviceUtils3.getStringOrEmpty();
            if (!TextUtils.isEmpty(cl)) {
                jsonObject.put("cl", cl);
            }
            jsonObject.put("vt", videoType);
            if (!TextUtils.isEmpty(vid)) {
                jsonObject.put("s", vid);
            }
            String content = jsonObject.toString();
            if (content != null && content.length() > 0) {
                byte[] extraBytes = swapNibbles(content);
                // The total counts the 4-byte header, the payload, the 4 size bytes and the 4-byte
                // footer: a 100-char JSON gives 112. The size field stores this total big-endian,
                // so the block starts that many bytes before the end of its footer.
                int extraLength = headerMarker.length + extraBytes.length + 4 + footerMarker.length;
                byte sizeArray[] = new byte[4];
                sizeArray[0] = (byte) ((extraLength >> 24) & 0xFF);
                sizeArray[1] = (byte) ((extraLength >> 16) & 0xFF);
                sizeArray[2] = (byte) ((extraLength >> 8) & 0xFF);
                sizeArray[3] = (byte) (extraLength & 0xFF);
                ByteBuffer buffer =
                        ByteBuffer.allocate(extraLength).order(ByteOrder.BIG_ENDIAN);
                buffer.put(headerMarker);
                buffer.put(extraBytes);
                buffer.put(sizeArray);
                buffer.put(footerMarker);
                byte[] totalBytes = buffer.array();
                fos.write(totalBytes);

                // The hash of the framed block follows it as raw bytes decoded from a hex string.
                // It is not counted in the stored length.
                Hasher hasher = new Hasher();
                fos.write(com.google.android.gms.common.util.Hex.stringToBytes(hasher.hash(totalBytes)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the high and low four bits of each char's lowest byte, one output byte per char: 'A'
     * (0x41) becomes 0x14. Bits above the lowest eight are dropped. An empty string returns null,
     * but writeDeviceInfo calls this only with non-empty content.
     */
    private static byte[] swapNibbles(String content) {
        byte[] newBytes = null;
        int contentLength = content.length();
        if (contentLength > 0) {
            newBytes = new byte[contentLength];
            for (int i = 0; i < contentLength; i += 1) {
                newBytes[i] = (byte) ((((((int) content.charAt(i)) & 0xF) << 4) & 0xF0) | ((((int) content.charAt(i)) >> 4) & 0xF));
            }
        }
        return newBytes;
    }

    // release() may declare a checked IOException; it is passed on unchecked
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // Because it is called from each reader's finally block, a release failure replaces
            // that method's return value and escapes unchecked. The throw keyword only satisfies
            // the compiler, since sneakyThrow always throws itself.
            throw VideoUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased at runtime, so thrown is rethrown unchanged whatever its type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
