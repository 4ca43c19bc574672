package com.lorrenia.quasato.online.smgateway.usercache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most the given number of entries, dropping the least recently used one
 * when a put goes past it.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxEntries;

    public LruMap(int maxEntries) {
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxEntries;
    }
}
