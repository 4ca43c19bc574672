// Stand-in for Luban (top.zibin.luban, not served): image compression done for real with Android's
// BitmapFactory and Bitmap.compress. f(int) is the renamed form of ignoreBy(int).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Luban {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreSizeKb = 100;
    private boolean focusAlpha;
    private String targetDir;
    private CompressionPredicate predicate;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /** Files up to this many kilobytes are handed back unchanged. */
    public Luban ignoreBy(int sizeKb) {
        ignoreSizeKb = sizeKb;
        return this;
    }

    public Luban f(int sizeKb) {
        return ignoreBy(sizeKb);
    }

    /** Keeps transparency by writing PNG instead of JPEG. */
    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on a worker thread and reports each file on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        for (final String path : paths) {
            EXECUTOR.execute(() -> {
                if (listener != null) main.post(listener::onStart);
                try {
                    final File result = compressOne(path);
                    if (listener != null) main.post(() -> listener.onSuccess(result));
                } catch (final Exception e) {
                    if (listener != null) main.post(() -> listener.onError(e));
                }
            });
        }
    }

    /** Compresses every loaded path on the calling thread. */
    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : paths) files.add(compressOne(path));
        return files;
    }

    private File compressOne(String path) throws IOException {
        File source = new File(path);
        if (!source.exists()) throw new IOException("no such image: " + path);
        if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) throw new IOException("cannot decode: " + path);
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (focusAlpha ? ".png" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Power-of-two sampling that brings the long side down to at most 1280 pixels. */
    static int sampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int sample = 1;
        while (longSide / sample > 1280) sample *= 2;
        return sample;
    }
}
