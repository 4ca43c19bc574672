/*
 * Writes bitmaps to files and builds flipped or transformed copies. The path-based save picks PNG
 * or JPEG from the file name, retries the private save up to three times without recycling, and
 * then recycles once at the end. The format-based save makes a single attempt that recycles the
 * bitmap.
 */
package com.lorrenia.stvideosdk.core.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFile {

    private final static String TAG = BitmapFile.class.getSimpleName();


    /**
     * 将一个 bitmap 对象以格式化的形式存入文件系统中。
     * 注意！这个方法内部会主动释放位图对象！！
     */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            Log.e(TAG, " saveBitmap with a null param.");
            return false;
        }
        File src = new File(path);
        boolean ok = false;
        int tries = 3; // 尝试次数
        // The extension test ignores case, so "a.PNG" and "a.png" are both stored as PNG; every
        // other name is written as JPEG at quality 90, and PNG output ignores the quality.
        String lower = path.toLowerCase();
        int quality = 90;

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG; // 默认 JPEG 格式
        if (lower.endsWith("png")) {
            format = Bitmap.CompressFormat.PNG;
        }
        // 尝试 3 次
        do {
            // Passing false keeps the bitmap alive between attempts. With three tries and a 100 ms
            // pause after each failure, a save that never succeeds takes about 300 ms before
            // returning false.
            ok = save(bitmap, format, quality, src, false);
            if (ok) break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (--tries > 0);
        // The bitmap is recycled whether or not the save succeeded.
        if (!bitmap.isRecycled()) bitmap.recycle();
        return ok;
    }


    /**
     * 将一个 bitmap 对象以指定的格式存入文件系统中。
     * 注意！这个方法内部会主动释放位图对象！！
     */
    public static boolean save(Bitmap img, Bitmap.CompressFormat format, int quality, File file) {
        return save(img, format, quality, file, true);
    }

    private static boolean save(Bitmap img, Bitmap.CompressFormat format, int quality, File file, boolean recycle) {
        if (img == null || img.isRecycled()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            // An existing file is reused and truncated when the stream opens; false is returned
            // only when the file is missing and cannot be created.
            if (!(file.exists() || file.createNewFile())) {
                return false;
            }
            fos = new FileOutputStream(file);
            // The result of compress is returned as is, after the finally block has closed the
            // stream.
            return img.compress(format, quality, fos);

        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // When recycle is set, the bitmap is recycled on every path, including failures, so
                // the caller must not use it after this call.
                if (recycle && !img.isRecycled()) img.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the rows top to bottom, and createBitmap shifts the result so
        // the copy keeps the source size.
        matrix.postScale(1, -1);
        return transform(bitmap, matrix);
    }


    public static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        // Returns a new bitmap and leaves the source untouched; the true flag asks for filtering
        // when the matrix scales or rotates.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
