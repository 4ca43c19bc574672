/*
 * Builds Rx pipelines that pair a network Observable with the JSON cache in DataCache, most handed
 * out as ObservableTransformers for compose. Cache reads go through readCacheOrError, which turns
 * a failed read into an empty stream. Network values are written back through saveAsync subscribed
 * with a NoOpObserver, so a failed disk write is dropped. The strategies differ in whether the
 * cached value, the network value or both reach the subscriber, and most switch delivery to the
 * Android main thread. SchedulersTransformer and the write-through transformer only move work onto
 * io threads.
 */
package com.lorrenia.framework.utils.cache;

import android.text.TextUtils;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ToastUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class RxCache {

    /**
     * Used by loadWithNetworkFallback as a per-item timeout: each value, the first counted from
     * subscription, must arrive within 700 ms of the one before it.
     */
    private static long timeoutMillis = 700L;

    /**
     * emit cached data first if available, then data from network, and save network data to cache
     *
     * @param type     the type of data
     * @param cacheKey the cache key to read cache
     * @param source   network source for this data
     * @param <T>      data type
     * @return the data
     */
    private static <T> Observable<T> loadCacheThenNetwork(String cacheKey, Observable<T> source, Type type) {
        // concat subscribes to the network source only after the cache read completes, so a
        // subscriber can receive two values, the cached one first. A cache miss or read error
        // leaves just the network value.
        return Observable.concat(readCacheOrError(cacheKey, type), saveToCache(cacheKey, source));
    }


    /**
     * load latest data from cache and network, emission from cache should be first.
     *
     * @param cacheKey the cache key
     * @param source   network server
     * @param <T>      data type
     * @return the latest data
     */
    private static <T> Observable<T> loadLatestFromCacheAndNetwork(String cacheKey, Observable<T> source, Type type) {
        // lastElement keeps only the final value. When the network emits, the cached value is
        // dropped; when the network completes empty, the cached value is returned; a network error
        // still ends the stream with that error.
        return Observable.concat(readCacheOrError(cacheKey, type), saveToCache(cacheKey, source)).lastElement().toObservable();
    }


    private static <T> Observable<T> loadWithFallback(String cacheKey,
                                              Observable<T> source,
                                              Type type,
                                              boolean forceNetwork) {
        Maybe<T> observableFromCache = DataCache.getInstance().getAsync(cacheKey, type);
        Observable<T> observableFromNet = source
                .map(o -> writeCacheAndReturn(cacheKey, o));

        // With forceNetwork false, the network source is never subscribed. A cached value is
        // emitted, or, when getAsync completes empty, the stream fails with NO DATA CACHE.
        if (forceNetwork) {
            return observableFromNet;
        } else {
            return Maybe.concat(observableFromCache,
                    Maybe.<T>error(new Exception("NO DATA CACHE")))
                    .firstElement().toObservable();
        }
    }

    private static <T> T writeCacheAndReturn(String cacheKey, T data) throws Exception {
        // saveAsync fills the memory cache before returning, so a following read of cacheKey sees
        // the value at once. The disk write is subscribed here, and its result and any error are
        // ignored.
        DataCache.getInstance().saveAsync(cacheKey, data).subscribe(new NoOpObserver<>());
        return data;
    }

    public static <T> Observable<T> readCache(String cacheKey, Type type) {
        return readCacheOrError(cacheKey, type);
    }

    /**
     * Delivery moves to the main thread after the cache or network value has been chosen.
     */
    private static <T> ObservableSource<T> buildCacheCompletable(String cacheKey, Type type, boolean isNetWorkFirst, Observable<T> netSource) {
        return loadWithFallback(cacheKey, netSource, type, isNetWorkFirst)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> cacheWithPolicy(String cacheKey,
                                               Type type,
                                               boolean isNetWorkFirst) {
        return source -> buildCacheCompletable(cacheKey, type, isNetWorkFirst, source);
    }

    private static <T> ObservableSource<T> writeCacheCompletable(String cacheKey, Observable<T> netSource) {
        // Each network value is saved under cacheKey as it passes and is forwarded unchanged. With
        // several values, the last one saved is the one kept.
        return netSource.map(o -> writeCacheValue(cacheKey, o));
    }

    public static <T> ObservableTransformer<T, T> writeCache(String cacheKey) {
        return source -> writeCacheCompletable(cacheKey, source);
    }

    private static <T> T writeCacheValue(String cacheKey, T data) throws Exception {
        DataCache.getInstance().saveAsync(cacheKey, data)
                .subscribe(new NoOpObserver<>());
        return data;
    }

    /**
     * Any error from getAsync, such as a failed disk read, is logged and replaced by an empty
     * completion. Callers that concat after this read therefore still reach their next source.
     */
    public static <T> Observable<T> readCacheOrError(String cacheKey, Type type) {
        return DataCache.getInstance().<T>getAsync(cacheKey, type)
                .toObservable()
                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, ObservableSource<T>>) RxCache::logCacheError);
    }

    private static <T> ObservableSource<T> logCacheError(Throwable error) {
        AppLog.error("cache error", error);
        return Observable.empty();
    }

    /**
     * Save data to local cache
     *
     * @param cacheKey the cache key
     * @param source   the data fetched from server
     * @param <T>      data type
     * @return data from server
     */
    public static <T> Observable<T> saveToCache(String cacheKey, Observable<T> source) {
        // doOnNext saves every value, so the key ends up holding the last value emitted. Values
        // are forwarded without waiting for the disk write.
        return source.doOnNext(tData -> putCache(cacheKey, tData));
    }


    /**
     * Puts data to local cache
     */
    private static <T> void putCache(String cacheKey, T tData) throws Exception {
        DataCache.getInstance()
                .saveAsync(cacheKey, tData)
                .subscribe(new NoOpObserver<>());
    }

    private static <T> ObservableSource<T> loadCacheOrNetwork(String cacheKey, Type type, Observable<T> source) {
        // Adds a switch to the main thread after loadCacheThenNetwork. The Flow variant below
        // omits it, so its values arrive on whichever thread emitted them.
        return loadCacheThenNetwork(cacheKey, source, type)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * load from cache first, then from network
     *
     * @param cacheKey the cache key
     * @param <T>      data type
     * @return data loaded from cache and network
     */
    public static <T> ObservableTransformer<T, T> loadCacheOrNetworkTransformer(String cacheKey, Type type) {
        return source -> loadCacheOrNetwork(cacheKey, type, source);
    }

    private static <T> ObservableSource<T> loadCacheOrNetworkFlow(String cacheKey, Type type, Observable<T> source) {
        return loadCacheThenNetwork(cacheKey, source, type);
    }

    /**
     * load from cache first, then from network
     *
     * @param cacheKey the cache key
     * @param <T>      data type
     * @return data loaded from cache and network
     */
    public static <T> ObservableTransformer<T, T> loadCacheOrNetworkFlowTransformer(String cacheKey, Type type) {
        return source -> loadCacheOrNetworkFlow(cacheKey, type, source);
    }

    /**
     * load latest data from cache and network
     *
     * @param cacheKey the cache key from disk cache
     * @param type     the type of data
     * @param <T>      data type
     * @return the latest data
     */
    public static <T> ObservableTransformer<T, T> networkFirstTransformer(String cacheKey, Type type) {
        // Goes through loadLatestFromCacheAndNetwork, so only the last of the cached and network
        // values reaches the subscriber, on the main thread.
        return source -> cacheFirstCompletable(cacheKey, type, source);
    }

    private static <T> ObservableSource<T> cacheFirstCompletable(String cacheKey, Type type, Observable<T> source) {
        return loadLatestFromCacheAndNetwork(cacheKey, source, type)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> ObservableSource<T> fetchWithErrorMessage(String cacheKey,
                                                Type type,
                                                boolean isNetWorkFirst,
                                                String errorMessage,
                                                Observable<T> source) {
        return loadWithNetworkFallback(cacheKey, source, type, isNetWorkFirst, errorMessage)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求错误返回提示信息
     */
    public static <T> ObservableTransformer<T, T> fetchWithErrorMessageTransformer(String cacheKey,
                                                                Type type,
                                                                boolean isNetWorkFirst,
                                                                String errorMessage) {
        return source -> fetchWithErrorMessage(cacheKey, type, isNetWorkFirst, errorMessage, source);
    }


    private static <T> Observable<T> loadWithNetworkFallback(String cacheKey,
                                                     Observable<T> source,
                                                     Type type,
                                                     boolean forceNetwork,
                                                     String errorMessage) {
        Observable<T> cacheObservable = readCacheOrError(cacheKey, type);
        Observable<T> netWorkObservable = saveToCache(cacheKey, source);
        if (forceNetwork) {
            // The timeout covers the cache read and the network call together, as a chain of
            // per-item windows. Example: a cache hit after 50 ms leaves the network until 750 ms;
            // a network value at 900 ms is too late, and the stream fails with TimeoutException
            // after the cached value.
            return Observable.concat(cacheObservable, netWorkObservable).timeout(timeoutMillis, TimeUnit.MILLISECONDS);
        } else {
            // The toast is shown when the transformer is applied, before anything is subscribed,
            // whatever the cache later returns.
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.show(errorMessage);
            }
            // This path reads only the cache and never subscribes the network source; an empty
            // cache read becomes an IOException.
            return cacheObservable.switchIfEmpty(Observable.<T>error(new IOException("net work error")));
        }

    }

    /**
     * Raw-typed so that one shared instance can be returned as ObservableTransformer<T, T> for any
     * T by the generic getters below, through an unchecked conversion.
     */
    private static final ObservableTransformer writeThroughTransformer = source -> scheduleOnIo(source);

    public static <T> ObservableTransformer<T, T> getWriteThroughTransformer() {
        return writeThroughTransformer;
    }

    public static <T> ObservableTransformer<T, T> getWriteTransformer() {
        return getWriteThroughTransformer();
    }

    /**
     * Runs the upstream on the io scheduler and delivers on the main thread, for any reactive type
     * a network call returns.
     */
    public static <T> SchedulersTransformer<T> applyNetworkSchedulers() {
        return new SchedulersTransformer<>();
    }

    public static <T> SchedulersTransformer<T> applySchedulers() {
        return applyNetworkSchedulers();
    }

    /**
     * One object implements all five transformer interfaces, so the same instance fits compose on
     * Observable, Single, Maybe, Flowable and Completable. subscribeOn puts the subscription and
     * upstream work on io, and observeOn delivers results on the main thread.
     */
    public static class SchedulersTransformer<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T>,
            MaybeTransformer<T, T>, FlowableTransformer<T, T>, CompletableTransformer {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    private static <T> ObservableSource<T> scheduleOnIo(Observable<T> source) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
