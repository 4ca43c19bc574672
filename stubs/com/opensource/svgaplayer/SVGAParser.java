// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): reads an animation from assets, a URL or a stream on a worker thread and
// reports on the main thread. It reads both file forms: a zip holding movie.spec (JSON) with PNG
// images, and zlib-packed protobuf (view box, fps, frames, images, sprite keys). Renamed forms:
// f(assetName, completion) = parse, f(url, completion) = parse(url), f(stream, cacheKey,
// completion) = decodeFromInputStream; c is the renamed ParseCompletion, which extends it.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.ByteArrayInputStream;

public class SVGAParser {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** The renamed completion: f(item) = onComplete, f() = onError. */
    public interface c {
        default void f(SVGAVideoEntity videoItem) {
        }

        default void f() {
        }
    }

    /** What a parse reports; its renamed forms hand on to these names unless implemented. */
    public interface ParseCompletion extends c {
        default void onComplete(SVGAVideoEntity videoItem) {
        }

        default void onError() {
        }

        @Override
        default void f(SVGAVideoEntity videoItem) {
            onComplete(videoItem);
        }

        @Override
        default void f() {
            onError();
        }
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void parse(String assetName, c completion) {
        WORKER.execute(() -> {
            try (InputStream in = context.getAssets().open(assetName)) {
                deliver(decode(readAll(in)), completion);
            } catch (Exception e) {
                deliver(null, completion);
            }
        });
    }

    public void f(String assetName, c completion) {
        parse(assetName, completion);
    }

    public void parse(URL url, c completion) {
        WORKER.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(decode(readAll(in)), completion);
            } catch (Exception e) {
                deliver(null, completion);
            }
        });
    }

    public void f(URL url, c completion) {
        parse(url, completion);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, c completion) {
        WORKER.execute(() -> {
            try (InputStream in = inputStream) {
                deliver(decode(readAll(in)), completion);
            } catch (Exception e) {
                deliver(null, completion);
            }
        });
    }

    public void f(InputStream inputStream, String cacheKey, c completion) {
        decodeFromInputStream(inputStream, cacheKey, completion);
    }

    /** The stream is closed after reading whatever closeInputStream says. */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, c completion, boolean closeInputStream) {
        decodeFromInputStream(inputStream, cacheKey, completion);
    }

    private void deliver(SVGAVideoEntity entity, c completion) {
        main.post(() -> {
            if (entity != null) completion.f(entity);
            else completion.f();
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') return decodeZip(data);
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new IOException("not an SVGA file");
            out.write(buffer, 0, n);
        }
        inflater.end();
        return decodeMovie(out.toByteArray());
    }

    private static SVGAVideoEntity decodeZip(byte[] data) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) entries.put(entry.getName(), readAll(zip));
        }
        byte[] spec = entries.get("movie.spec");
        if (spec == null) throw new IOException("no movie.spec");
        JSONObject json = new JSONObject(new String(spec, StandardCharsets.UTF_8));
        SVGAVideoEntity entity = new SVGAVideoEntity();
        JSONObject movie = json.getJSONObject("movie");
        JSONObject viewBox = movie.optJSONObject("viewBox");
        if (viewBox != null) {
            entity.viewBoxWidth = (float) viewBox.optDouble("width", 0);
            entity.viewBoxHeight = (float) viewBox.optDouble("height", 0);
        }
        entity.fps = movie.optInt("fps", 20);
        entity.frames = movie.optInt("frames", 0);
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                byte[] png = entries.get(images.getString(key) + ".png");
                Bitmap bitmap = png != null ? BitmapFactory.decodeByteArray(png, 0, png.length) : null;
                if (bitmap != null) entity.images.put(key, bitmap);
            }
        }
        if (json.optJSONArray("sprites") != null) {
            for (int i = 0; i < json.getJSONArray("sprites").length(); i++) {
                entity.sprites.add(json.getJSONArray("sprites").getJSONObject(i).optString("imageKey"));
            }
        }
        return entity;
    }

    /** Reads the fields of the protobuf movie that the player uses and skips the rest. */
    private static SVGAVideoEntity decodeMovie(byte[] data) throws IOException {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        Wire movie = new Wire(data, 0, data.length);
        while (movie.more()) {
            int tag = movie.varint32();
            int field = tag >>> 3;
            if (field == 2 && (tag & 7) == 2) {
                Wire params = movie.message();
                while (params.more()) {
                    int t = params.varint32();
                    switch (t >>> 3) {
                        case 1: entity.viewBoxWidth = params.float32(t); break;
                        case 2: entity.viewBoxHeight = params.float32(t); break;
                        case 3: entity.fps = (int) params.varint(); break;
                        case 4: entity.frames = (int) params.varint(); break;
                        default: params.skip(t);
                    }
                }
            } else if (field == 3 && (tag & 7) == 2) {
                Wire image = movie.message();
                String key = null;
                byte[] png = null;
                while (image.more()) {
                    int t = image.varint32();
                    if ((t >>> 3) == 1) key = new String(image.bytes(), StandardCharsets.UTF_8);
                    else if ((t >>> 3) == 2) png = image.bytes();
                    else image.skip(t);
                }
                Bitmap bitmap = png != null ? BitmapFactory.decodeByteArray(png, 0, png.length) : null;
                if (key != null && bitmap != null) entity.images.put(key, bitmap);
            } else if (field == 4 && (tag & 7) == 2) {
                Wire sprite = movie.message();
                String key = "";
                while (sprite.more()) {
                    int t = sprite.varint32();
                    if ((t >>> 3) == 1) key = new String(sprite.bytes(), StandardCharsets.UTF_8);
                    else sprite.skip(t);
                }
                entity.sprites.add(key);
            } else {
                movie.skip(tag);
            }
        }
        if (entity.frames <= 0) throw new IOException("no frames");
        return entity;
    }

    /** Protocol buffer wire-format reader over a byte range. */
    private static final class Wire {
        private final byte[] data;
        private int pos;
        private final int end;

        Wire(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) throw new IOException("truncated");
                byte b = data[pos++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return result;
            }
            throw new IOException("bad varint");
        }

        int varint32() throws IOException {
            return (int) varint();
        }

        byte[] bytes() throws IOException {
            int length = varint32();
            if (length < 0 || pos + length > end) throw new IOException("truncated");
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        Wire message() throws IOException {
            int length = varint32();
            if (length < 0 || pos + length > end) throw new IOException("truncated");
            Wire inner = new Wire(data, pos, pos + length);
            pos += length;
            return inner;
        }

        float float32(int tag) throws IOException {
            if ((tag & 7) != 5 || pos + 4 > end) throw new IOException("bad float");
            int bits = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        void skip(int tag) throws IOException {
            switch (tag & 7) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: message(); break;
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type");
            }
            if (pos > end) throw new IOException("truncated");
        }
    }
}
