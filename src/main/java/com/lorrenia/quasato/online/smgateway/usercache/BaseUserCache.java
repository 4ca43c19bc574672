package com.lorrenia.quasato.online.smgateway.usercache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the room user caches: a least-recently-used cache whose entries weigh what
 * {@link #sizeOf(Object)} says; once the total weight passes the limit, the least recently used
 * entries are dropped.
 */
public abstract class BaseUserCache {

    /** Weight limit of the cache: 1024 entries of weight 20. */
    private static final int MAX_SIZE = 20 * 1024;

    private final LinkedHashMap<Object, Object> map = new LinkedHashMap<>(16, 0.75f, true);
    private int size;

    protected abstract int sizeOf(Object value);

    public synchronized Object put(Object key, Object value) {
        Object previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        if (value != null) {
            size += sizeOf(value);
        }
        trimToSize();
        return previous;
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
        while (size > MAX_SIZE && it.hasNext()) {
            Object value = it.next().getValue();
            it.remove();
            if (value != null) {
                size -= sizeOf(value);
            }
        }
    }
}
