/*
 * Combines an event bus with a per-class store of the last object put. Objects go through emit to
 * a serialized publish relay, and observe filters that stream by type. put also records the object
 * under its exact runtime class, so get can put that stored object ahead of the live stream for
 * each new subscriber. The single instance is created when the class loads, and the remaining
 * public methods are aliases for these.
 */
package com.lorrenia.framework.utils.cache;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    /**
     * Built with the class, so Kotlin callers can read CacheManager.instance directly.
     */
    public static final CacheManager instance = new CacheManager();
    /**
     * Serialized so emit may be called from several threads at once. As a publish relay it replays
     * nothing and never terminates, so subscribers see only objects emitted after they subscribe.
     */
    private Relay<Object> subject;
    /**
     * Keyed by the exact runtime class passed in through put, so storing a second object of the
     * same class replaces the first.
     */
    private Map<Class<?>, Object> instanceCache;

    public static CacheManager getInstance() {
        return instance;
    }

    public static CacheManager getDefault() {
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

    /**
     * object must be non-null, since getClass is called on it. Example: put(new ArrayList<>())
     * stores under ArrayList.class, so get(List.class) finds nothing stored, yet it still receives
     * later ArrayLists from the bus, because ofType matches subclasses.
     */
    public void put(Object object) {
        instanceCache.put(object.getClass(), object);
        emit(object);
    }

    public <T> Observable<T> get(final Class<T> clazz) {
        Observable<T> bus = subject.ofType(clazz);

        // The stored value is read when get is called, not when the result is subscribed. A put
        // made between the two is therefore not replayed, though it still arrives through the bus.
        final Object cached = instanceCache.get(clazz);
        if (cached != null) {
            // The added source emits the stored value once per subscriber and never completes, so
            // the merged stream ends only when it is disposed.
            return bus.mergeWith(Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> e) throws Exception {
                    e.onNext(clazz.cast(cached));
                }
            }));
        } else {
            return bus;
        }
    }

    /**
     * Only the stored objects are dropped; the bus and its current subscribers are unaffected.
     */
    public void clear() {
        instanceCache.clear();
    }

    public void remove(Class<?> key) {
        instanceCache.remove(key);
    }

    /* The same bus under the names other callers use. */

    public void post(Object object) {
        emit(object);
    }

    public void sendEvent(Object object) {
        emit(object);
    }

    public void putForWrite(Object object) {
        put(object);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return observe(type);
    }

    /** The last object put of this class first, when there is one, then the later ones. */
    public <T> Observable<T> observeSticky(Class<T> type) {
        return get(type);
    }

    public <T> Flowable<T> asFlowable(Class<T> type) {
        return observe(type).toFlowable(BackpressureStrategy.BUFFER);
    }

    public void removeSticky(Class<?> key) {
        remove(key);
    }

    public void clearCache() {
        clear();
    }

    /** Work on the io threads, results on the main thread. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
