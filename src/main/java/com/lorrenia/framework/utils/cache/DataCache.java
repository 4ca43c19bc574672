/*
 * Keeps JSON strings in two levels: a size-bounded in-memory LRU map in front of a disk store.
 * saveAsync serializes with Gson and fills memory at once, but defers the disk write. getAsync and
 * get read memory first, fall back to disk, then parse into the requested Type. init must run
 * before any other method, because it sets every field they use.
 */
package com.lorrenia.framework.utils.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.lorrenia.framework.cache.DiskCache;
import com.lorrenia.framework.utils.Gsons;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class DataCache {
    private static DataCache instance;
    private Context context;
    private DiskCache storage;
    private LruCache<String, String> memoryCache;
    private Gson gson;

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    public void init(android.content.Context context) {
        this.context = context.getApplicationContext();
        this.storage = DiskCache.getInstance();
        // The bound is in sizeOf units, and each value counts two per char. So 2097152 units hold
        // about 1048576 chars in total: a 1000-char JSON string costs 2000, and the least recently
        // used entries are evicted past the bound.
        this.memoryCache = new LruCache<String, String>(1024 * 1024 * 2) {
            @Override
            protected int sizeOf(String key, String value) {
                return sizeOfValue(key, value);
            }

            protected int sizeOfValue(String key, String value) {
                int bytes = value.length() * 2;

                return bytes;
            }
        };
        this.gson = Gsons.getInstance();
    }

    private DataCache() {

    }

    /**
     * Only memory is cleared; entries already on disk remain, and getAsync or get will read them
     * back.
     */
    public void clearAll() {
        this.clearMemory();
    }

    public void clearMemory() {
        if (this.memoryCache != null) {
            try {
                this.memoryCache.evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public Observable<Boolean> saveAsync(final String cacheKey, Object value) {
        // Serialization and the memory write happen at call time on the caller's thread, so memory
        // is updated even if the returned Observable is never subscribed. Only the disk write
        // waits for subscription, and it then runs on io.
        final String data = this.gson.toJson(value);
        this.memoryCache.put(cacheKey, data);
        return Observable.fromCallable(() -> saveToDisk(cacheKey, data))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single());
    }

    private Boolean saveToDisk(String cacheKey, String data) throws Exception {
        return storage.putString(this.context, cacheKey, data);
    }

    private String getFromMemory(String cacheKey) throws Exception {
        return this.memoryCache.get(cacheKey);
    }

    public <T> Maybe<T> getAsync(final String cacheKey, final Type type) {
        // A callable returning null completes its Maybe empty, so concat reaches the disk read
        // only on a memory miss. firstElement takes the first string found. For empty or
        // unparsable data, parseValue gives null, which makes the result empty.
        return Maybe.concat(Maybe.fromCallable(() -> getFromMemory(cacheKey)).subscribeOn(Schedulers.single()),
                Maybe.fromCallable(() -> getFromDisk(cacheKey)).subscribeOn(Schedulers.io()))
                .firstElement()
                .observeOn(Schedulers.computation())
                .flatMap(data -> Maybe.fromCallable(() -> this.<T>parseValue(type, data)));
    }

    private String getFromDisk(String cacheKey) throws Exception {
        return storage.getString(context, cacheKey);
    }

    private <T> T parseValue(Type type, String data) throws Exception {
        // Parse failures become null instead of an error, so getAsync reports bad data as no data.
        if (!TextUtils.isEmpty(data)) {
            try {
                return gson.fromJson(data, type);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Synchronous read on the caller's thread. Unlike getAsync, it throws a Gson parse failure to
     * the caller, and a value found on disk is not copied into memory.
     */
    public <T> T get(String cacheKey, Type type) {
        String memoryData = this.memoryCache.get(cacheKey);
        if (!TextUtils.isEmpty(memoryData)) {
            return this.gson.fromJson(memoryData, type);
        } else {
            memoryData = this.storage.getString(this.context, cacheKey);
            return !TextUtils.isEmpty(memoryData) ? this.gson.fromJson(memoryData, type) : null;
        }
    }

    public void remove(String cacheKey) {
        this.memoryCache.remove(cacheKey);
        this.storage.remove(this.context, cacheKey);
    }
}
