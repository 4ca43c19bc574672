package com.lorrenia.framework.utils.cache;

import io.reactivex.ac;
import io.reactivex.bb;
import io.reactivex.ed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder that keeps the latest object of each class and relays every emitted object
 * to subscribers filtered by class.
 */
public class CacheManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static CacheManager instance;
    private com.if_.if_.e<Object> subject;
    private Map<Class<?>, Object> instanceCache;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private CacheManager() {
        subject = com.if_.if_.d.f().c();
        instanceCache = new ConcurrentHashMap<>();
    }

    public void emit(Object object) {
        subject.accept(object);
    }

    public <T> bb<T> observe(Class<T> type) {
        return subject.c(type);
    }

    public void put(Object object) {
        // The key is the runtime class, so get only finds the object when asked with that exact
        // class, not a supertype.
        instanceCache.put(object.getClass(), object);
        emit(object);
    }

    public <T> bb<T> get(final Class<T> clazz) {
        bb<T> bus = subject.c(clazz);

        final Object cached = instanceCache.get(clazz);
        if (cached != null) {
            // The cached value comes first, followed by later emissions of that class from the
            // subject.
            return bus.e(bb.f(new ac<T>() {
                @Override
                public void subscribe(ed<T> e) throws Exception {
                    e.f(clazz.cast(cached));
                }
            }));
        } else {
            return bus;
        }
    }

    public void clear() {
        instanceCache.clear();
    }

    public void remove(Class<?> key) {
        instanceCache.remove(key);
    }
}
