package com.lorrenia.framework.utils.cache;

import io.reactivex.Observable;

/**
 * The app's event bus under the name some callers use: each call goes to CacheManager, so an
 * event posted here reaches CacheManager's subscribers and the other way round.
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private RxBus() {
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public static RxBus getCacheInstance() {
        return INSTANCE;
    }

    public void emit(Object event) {
        CacheManager.getInstance().emit(event);
    }

    public void post(Object event) {
        CacheManager.getInstance().emit(event);
    }

    /** Keeps the event as the last one of its class and emits it. */
    public void put(Object event) {
        CacheManager.getInstance().put(event);
    }

    public void remove(Class<?> type) {
        CacheManager.getInstance().remove(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return CacheManager.getInstance().observe(type);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return CacheManager.getInstance().observe(type);
    }

    /** The last event put of this class first, then the later ones. */
    public <T> Observable<T> observeStick(Class<T> type) {
        return CacheManager.getInstance().observeSticky(type);
    }
}
