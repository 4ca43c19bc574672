package com.lorrenia.quasato.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves a frame read from GL (RGBA rows, bottom row first) as a JPEG picture, off the GL thread.
 */
public class VideoCoverUtils {
    private static final String TAG = "VideoCoverUtils";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Told on the main thread where the picture was written, or why it was not. */
    public interface ResultCallback {
        void onSuccess(String filePath);

        void onError(Exception e);
    }

    public static void saveFrameAsync(final ByteBuffer pixels, final int width, final int height, final String filePath, final ResultCallback callback) {
        WORKER.execute(() -> {
            try {
                saveFrame(pixels, width, height, filePath);
                if (callback != null) {
                    MAIN.post(() -> callback.onSuccess(filePath));
                }
            } catch (Exception e) {
                if (callback != null) {
                    MAIN.post(() -> callback.onError(e));
                }
            }
        });
    }

    /** Writes the cover of the video at videoPath to coverPath. */
    public static void generateCoverAsync(ByteBuffer pixels, int width, int height, final String videoPath, String coverPath) {
        saveFrameAsync(pixels, width, height, coverPath, new ResultCallback() {
            @Override
            public void onSuccess(String filePath) {
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "cover of " + videoPath + " not saved", e);
            }
        });
    }

    private static void saveFrame(ByteBuffer pixels, int width, int height, String filePath) throws IOException {
        pixels.rewind();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        // GL reads from the bottom row up, so the picture is flipped upright.
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            frame.recycle();
            upright.recycle();
        }
    }
}
