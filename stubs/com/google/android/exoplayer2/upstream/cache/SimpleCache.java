// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): a cache in one folder: each resource is one file holding its bytes from
// the start, with its total length beside it when known; the evictor removes the least recently
// used files past its size. c(key, position, length) is the renamed getCachedLength.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.NavigableSet;
import java.util.TreeSet;

public class SimpleCache implements Cache {
    private final File directory;
    private final cc evictor;

    public SimpleCache(File directory, cc evictor) {
        this.directory = directory;
        this.evictor = evictor;
        directory.mkdirs();
    }

    File dataFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) name.append(String.format("%02x", b));
            return new File(directory, name + ".data");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private File lengthFile(String key) {
        File data = dataFile(key);
        return new File(directory, data.getName().replace(".data", ".len"));
    }

    @Override
    public synchronized long getContentLength(String key) {
        try {
            File file = lengthFile(key);
            return file.exists() ? Long.parseLong(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()) : C.LENGTH_UNSET;
        } catch (IOException | NumberFormatException e) {
            return C.LENGTH_UNSET;
        }
    }

    synchronized void setContentLength(String key, long length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(lengthFile(key))) {
            out.write(String.valueOf(length).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public synchronized long getCachedLength(String key, long position, long length) {
        long cached = dataFile(key).length();
        if (position < cached) return Math.min(cached - position, length);
        long contentLength = getContentLength(key);
        long gap = contentLength == C.LENGTH_UNSET ? length : Math.min(length, contentLength - position);
        return -gap;
    }

    public long c(String key, long position, long length) {
        return getCachedLength(key, position, length);
    }

    @Override
    public synchronized NavigableSet<CacheSpan> getCachedSpans(String key) {
        TreeSet<CacheSpan> spans = new TreeSet<>();
        File file = dataFile(key);
        if (file.length() > 0) spans.add(new CacheSpan(key, 0, file.length(), file));
        return spans;
    }

    @Override
    public synchronized void removeSpan(CacheSpan span) throws CacheException {
        if (span.file.exists() && !span.file.delete()) throw new CacheException("cannot delete " + span.file);
        lengthFile(span.key).delete();
    }

    /** Called after bytes were written: keeps the folder within the evictor's size. */
    synchronized void onWritten(File touched) {
        touched.setLastModified(System.currentTimeMillis());
        evictor.evict(directory, touched);
    }
}
