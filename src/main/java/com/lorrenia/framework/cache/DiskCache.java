/*
 * Singleton string cache on disk, backed by Glide's DiskLruCache and kept in a separate directory
 * for each user id. init selects the user and reopens the cache. getString, putString and remove
 * open the cache lazily with the current id when it is not open, which means the default id if
 * init was never called. Each entry stores one value as the raw bytes of the string, and storing
 * an empty value removes the entry. clear deletes the current user's files and leaves the cache
 * closed until the next access.
 */
package com.lorrenia.framework.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.AppLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 按用户ID分目录的磁盘字符串缓存（单例）。
 */
public final class DiskCache {

    /**
     * Size limit passed to DiskLruCache: 10 * 1024 * 1024 = 10,485,760 bytes across all entries of
     * one user.
     */
    private static int maxSize = 10 * 1024 * 1024;
    private static int bufferSize = 8192;
    private com.bumptech.glide.disklrucache.DiskLruCache diskLruCache = null;

    private static DiskCache instance = null;

    /**
     * Synchronized, so two threads racing on first use get the same instance.
     */
    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    /**
     * Used by the lazy opens in getString, writeString and remove until init supplies a user id.
     */
    private String uniqueId = "anonymousId";

    private DiskCache() {

    }

    /**
     * Throws IllegalArgumentException for a null context or an empty uid. Any open cache is closed
     * first, and a failure to close is only printed. This releases the old user's cache before the
     * directory for the new uid is opened.
     */
    public void init(Context context, String uid) {
        if (context == null) {
            throw new IllegalArgumentException("the context is null.");
        }

        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("the uId Args is null.");
        }

        this.uniqueId = uid;
        if (diskLruCache != null) {
            try {
                diskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            diskLruCache = null;
        }
        openCache(context, this.uniqueId);
    }

    private File getDiskCacheDir2(Context context, String uID) {
        String cachePath;
        // External storage is tried when it is mounted or not removable. The internal cache
        // directory is the fallback, including when getExternalCacheDir returns null or throws.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File cacheFile = null;
            try {
                cacheFile = context.getExternalCacheDir();
            } catch (ArrayIndexOutOfBoundsException e) {
                AppLog.error("getDiskCacheDir()", e);
            }
            cachePath = cacheFile != null ? cacheFile.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // The directory is named after the hashed id, for example 32 hex characters from MD5, so
        // the characters of the id itself never reach the path.
        return new File(cachePath + File.separator + hashKey(uID));
    }

    private com.bumptech.glide.disklrucache.DiskLruCache openCache(Context context, String uID) {
        try {
            File diskCacheFile = getDiskCacheDir2(context, uID);
            if (!diskCacheFile.exists()) {
                diskCacheFile.mkdirs();
            }
            // The app's version code serves as the cache version, so after an upgrade DiskLruCache
            // discards entries written by the old version; each entry has one value slot. On
            // IOException the field stays null.
            diskLruCache = com.bumptech.glide.disklrucache.DiskLruCache.open(diskCacheFile, DeviceUtils2.getVersionCode(), 1, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return diskLruCache;
    }

    /**
     * Returns the MD5 of the key's bytes in the platform default charset as lowercase hex; if MD5
     * is unavailable, the decimal String.hashCode is used instead.
     */
    private String hashKey(String key) {
        String cacheKey;

        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(key.getBytes());

            cacheKey = toHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {

            cacheKey = String.valueOf(key.hashCode());

        }

        return cacheKey;
    }

    private String toHex(byte[] bytes) {

        StringBuilder sb = new StringBuilder();

        String hex;

        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xFF turns a signed byte into 0..255: byte -1 gives "ff" and byte 10
            // gives "a", which the padding below turns into "0a", so each byte becomes exactly two
            // characters.
            hex = Integer.toHexString(0xFF & bytes[i]);

            if (hex.length() == 1) {

                sb.append('0');

            }

            sb.append(hex);

        }

        return sb.toString();
    }

    // -------disk cache part

    public String getString(Context context, String key) {

        if (context == null) {

            throw new IllegalArgumentException("the context is null.");

        }

        if (TextUtils.isEmpty(key)) {

            throw new IllegalArgumentException("the key is null.");

        }

        String value = null;

        try {

            // Opens the cache lazily with the current uniqueId; if opening fails, the method
            // returns null rather than throwing.
            if (diskLruCache == null) {

                init(context, this.uniqueId);

            }

            if (diskLruCache != null) {

                com.bumptech.glide.disklrucache.DiskLruCache.Value snapShot = diskLruCache.get(key);

                if (snapShot != null) {

                    // Index 0 is the only value slot, matching the valueCount of 1 passed to open.
                    value = snapShot.getString(0);

                }

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        return value;

    }

    /**
     * A null or empty value deletes the entry instead of storing it, and the result is the outcome
     * of that write or removal.
     */
    public boolean putString(Context context, String key, String value) {

        boolean success = false;

        if (!TextUtils.isEmpty(value)) {

            success = writeString(context, key, value);

        } else {

            success = remove(context, key);

        }

        return success;

    }

    private boolean writeString(Context context, String key, String value) {

        if (context == null) {

            throw new IllegalArgumentException("the context is null.");

        }

        if (TextUtils.isEmpty(key)) {

            throw new IllegalArgumentException("the key is null.");

        }

        boolean success = false;

        BufferedOutputStream stream = null;

        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = null;

        try {

            if (diskLruCache == null) {

                init(context, this.uniqueId);

            }

            if (diskLruCache == null) {

                return success;

            }

            // edit returns null when the entry is already being edited, and the write then reports
            // false.
            editor = diskLruCache.edit(key);

            if (editor == null) {

                return success;

            }

            File editFile = editor.getFile(0);

            // The buffer is exactly the value's byte length, so BufferedOutputStream passes the
            // write straight to the file instead of holding it. The bytes are therefore in the
            // file before commit runs, even though the stream is closed only in finally.
            stream = new BufferedOutputStream(new FileOutputStream(editFile), value.getBytes().length);

            stream.write(value.getBytes());

            editor.commit();

            success = true;

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            if (stream != null) {

                try {

                    stream.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }

            if (editor != null) {

                // Does nothing after a successful commit; after any earlier failure it aborts, so
                // the entry is not left locked in an edit.
                editor.abortUnlessCommitted();

            }

        }

        return success;

    }

    public boolean remove(Context context, String key) {

        if (context == null) {

            throw new IllegalArgumentException("the context is null.");

        }

        if (TextUtils.isEmpty(key)) {

            throw new IllegalArgumentException("the key is null.");

        }

        boolean success = false;

        try {

            // A cache that is not open is first opened for the current uniqueId.
            if (diskLruCache == null) {

                init(context, this.uniqueId);

            } else {

                diskLruCache.remove(key);

            }

            if (diskLruCache != null) {

                diskLruCache.remove(key);

                success = true;

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        // Returns true once the removal ran on an open cache without an I/O error.
        return success;

    }

    /**
     * Returns true when nothing was open or the deletion succeeded.
     */
    public boolean clear() {

        boolean success = true;

        try {

            if (diskLruCache != null) {

                // Closes the cache and deletes the files in its directory.
                diskLruCache.delete();

            }

        } catch (IOException e) {

            e.printStackTrace();

            success = false;

        } finally {

            // Nulled even on failure, so the next get, put or remove reopens the directory for the
            // same uniqueId.
            diskLruCache = null;

        }

        return success;

    }

}
