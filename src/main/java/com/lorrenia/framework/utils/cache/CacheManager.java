package com.lorrenia.framework.utils.cache;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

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
    private Relay<Object> subject;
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
        subject = PublishRelay.create().toSerialized();
        instanceCache = new ConcurrentHashMap<>();
    }

    public void emit(Object object) {
        subject.accept(object);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return subject.ofType(type);
    }

    public void put(Object object) {
        // The key is the runtime class, so get only finds the object when asked with that exact
        // class, not a supertype.
        instanceCache.put(object.getClass(), object);
        emit(object);
    }

    public <T> Observable<T> get(final Class<T> clazz) {
        Observable<T> bus = subject.ofType(clazz);

        final Object cached = instanceCache.get(clazz);
        if (cached != null) {
            // The cached value comes first, followed by later emissions of that class from the
            // subject.
            return bus.startWith(Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> e) throws Exception {
                    e.onNext(clazz.cast(cached));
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
