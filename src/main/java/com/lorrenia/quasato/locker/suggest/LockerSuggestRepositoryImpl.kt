/*
 * Serves lock-screen suggestions of four kinds (live, ktv, recording, song) and rotates which kind
 * each getSuggests call serves through LockerCache.nextShowSuggestKind. Each kind is first read
 * from a JSON list in DiskCache. That list is used only while its LockerCache timestamp is fresh,
 * and items already recorded by saveSuggest are filtered out; otherwise the kind is fetched from
 * apiService. A network result passes through a saver object that stores the full list and stamps
 * the time, then through a mapper that trims it or turns an empty list into an error. Small
 * Consumer objects on the live and ktv chains advance or hold the rotation depending on success or
 * failure.
 */
package com.lorrenia.quasato.locker.suggest

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.locker.domain.model.LockSuggest
import com.lorrenia.quasato.locker.domain.repository.SuggestRepository
import com.lorrenia.framework.utils.CollectionUtils
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class LockerSuggestRepositoryImpl : SuggestRepository {
    companion object {
        private val TAG = LockerSuggestRepositoryImpl::class.java.simpleName
        private const val TIMEOUT_MS = 2 * 1000L
        /**
         * Freshness window for the song and recording caches: 24 h = 86,400,000 ms. It is compared
         * as an absolute difference, so a clock set backwards also ages entries.
         */
        private var LONG_CACHE_MS = 24 * 60 * 60 * 1000L
        /**
         * Freshness window for the live and ktv caches: 10 min = 600,000 ms.
         */
        private var SHORT_CACHE_MS = 10 * 60 * 1000L

        /**
         * DiskCache keys under which the full network list for each kind is stored as JSON.
         */
        private var songsKey = "key_locker_suggest_songs"

        private var recordingsKey = "key_locker_suggest_recordings"

        private var ktvKey = "key_locker_suggest_ktv"
        private var liveKey = "key_locker_suggest_live"
    }

    /**
     * A suggestion counts as shown when its hashCode string is among the signatures stored for its
     * kind. A null kind falls back to a shared "error kind" bucket, so identity rests on
     * LockSuggest.hashCode alone.
     */
    fun isShown(suggest: LockSuggest): Boolean {
        val kind = suggest.kind ?: "error kind"
        val sign = suggest.hashCode().toString()
        return LockerCache.hasSignature(kind, sign)
    }

    /**
     * Records the same kind/hashCode pair that isShown checks, so cache reads for that kind skip
     * the item until that kind's signatures are cleared.
     */
    override fun saveSuggest(suggest: LockSuggest) {
        val kind = suggest.kind ?: "error kind"
        LockerCache.addSignature(kind, suggest.hashCode().toString())
    }

    //当前规则: 默认展示live, live之后展示ktv, ktv之后展示录唱, 录唱之后展示单曲, 单曲之后展示live.
    override fun getSuggests(): Single<List<LockSuggest>> {
        // For recording and song, the rotation is updated as soon as getSuggests is called,
        // whatever the returned Single later does. For ktv and live it is updated only on success
        // or error. Any unset or unknown kind is handled like live.
        return when (LockerCache.nextShowSuggestKind) {
            "recording" -> {
                LockerCache.nextShowSuggestKind = "song"
                getRecordingSuggests()
            }
            "song" -> {
                LockerCache.nextShowSuggestKind = "live"
                getSongSuggests()
            }
            "ktv" -> {

                // The song fallback wraps the recording fallback, so it catches errors from both
                // the ktv source and the recording source. For example, a ktv error followed by a
                // recording success still leaves ktv as the next kind.
                getKtvSuggests().doOnSuccess(RecordingSuccessConsumer)
                        .doOnError(KtvErrorConsumer)
                        .onErrorResumeNext(getRecordingSuggests()).onErrorResumeNext(getSongSuggests())
            }
            "live" -> {
                getLiveSuggests().doOnSuccess(KtvSuggestConsumer)
                        .doOnError(LiveErrorConsumer)
                        .onErrorResumeNext(getRecordingSuggests()).onErrorResumeNext(getSongSuggests())
            }
            else -> {
                getLiveSuggests().doOnSuccess(DefaultKtvConsumer)
                        .doOnError(DefaultErrorConsumer)
                        .onErrorResumeNext(getRecordingSuggests()).onErrorResumeNext(getSongSuggests())
            }

        }
    }

    fun getLiveSuggests(): Single<List<LockSuggest>> {
        // The network request is reached only when the cache Maybe completes empty. A Single
        // converted with toMaybe never completes empty, so toSingle ends with either a list or the
        // network error.
        return (getSuggestFromCache2("live")
                .switchIfEmpty(getSuggestFromNet("live").toMaybe())
                .toSingle())
    }

    fun getKtvSuggests(): Single<List<LockSuggest>> {
        return (getSuggestFromCache2("ktv")
                .switchIfEmpty(getSuggestFromNet("ktv").toMaybe())
                .toSingle())
    }

    fun getSongSuggests(): Single<List<LockSuggest>> {
        return (getSuggestFromCache2("song")
                .switchIfEmpty(getSuggestFromNet("song").toMaybe())
                .toSingle())
    }

    fun getRecordingSuggests(): Single<List<LockSuggest>> {
        return getSuggestFromCache2("recording")
                .switchIfEmpty(getSuggestFromNet("recording").toMaybe())
                .toSingle()
    }

    private fun getSuggestFromNet(kind: String): Single<List<LockSuggest>> {
        val httpClient = QuasaToApplication
                .getAppComponent()
                .apiService
        // Request sizes differ by kind: 10 recordings, 15 songs, one ktv and one live. The saver
        // runs before the mapper, so the whole response is cached and timestamped even when it is
        // empty. The mapper then turns that empty list into an error, and the next cache read of
        // the empty list falls through to the network again.
        return when (kind) {
            "recording" -> {
                httpClient
                        .getLockScreenRecommend(10, "recording")
                        .doOnSuccess(RecordingCacheSaver)
                        .flatMap(RecordingNetMapper)
            }
            "song" -> {
                httpClient
                        .getLockScreenRecommend(15, "song")
                        .doOnSuccess(SongCacheSaver)
                        .flatMap(SongNetMapper)
            }
            "ktv" -> {
                httpClient
                        .getLockScreenRecommend(1, "ktv")
                        .doOnSuccess(KtvCacheSaver)
                        .flatMap(KtvNetMapper)
            }
            "live" -> {
                httpClient
                        .getLockScreenRecommend(1, "live")
                        .doOnSuccess(LiveCacheSaver)
                        .flatMap(LiveNetMapper)
            }
            else -> {
                // An unknown kind yields an error without any request.
                Single.error(Exception("kind error"))
            }

        }
    }

    /**
     * The callable returns null, and the Maybe completes empty, when the kind's cache is stale,
     * missing or has nothing usable; callers then switch to the network.
     */
    private fun getSuggestFromCache2(kind: String): Maybe<List<LockSuggest>> {
        return when (kind) {
            "live" -> {
                Maybe.fromCallable<List<LockSuggest>> {
                    // Live uses a strict < against the short window while ktv uses <=; the two
                    // differ only at exactly 600,000 ms.
                    if (Math.abs(System.currentTimeMillis() - LockerCache.liveCacheTime) < SHORT_CACHE_MS) {
                        val suggest = DiskCache.getInstance().getString(App.INSTANCE, liveKey)
                        val typeToken = object : TypeToken<List<LockSuggest>>() {}
                        // Gson returns null for a null string, and CollectionUtils.isEmpty is
                        // relied on to reject that.
                        val result: List<LockSuggest>? = Gsons.gson.fromJson(suggest, typeToken.type)
                        // Every unseen live item is returned, with no cap. If all cached items
                        // have been shown, the result is null, so the network is tried.
                        if (!CollectionUtils.isEmpty(result)) { result?.filter { !isShown(it) }?.toMutableList().also { resultList ->
                            if (!resultList.isNullOrEmpty()) {
                                LogUtils.debug(TAG, "get suggest ${resultList.size} live from cache")
                                return@fromCallable resultList
                            }
                        }
                        }
                    }
                    return@fromCallable null
                }
            }
            "ktv" -> {
                Maybe.fromCallable<List<LockSuggest>> {
                    if (Math.abs(System.currentTimeMillis() - LockerCache.ktvCacheTime) <= SHORT_CACHE_MS) {
                        val suggest = DiskCache.getInstance().getString(App.INSTANCE, ktvKey)
                        val typeToken = object : TypeToken<List<LockSuggest>>() {}
                        val result: List<LockSuggest>? = Gsons.gson.fromJson(suggest, typeToken.type)
                        if (!CollectionUtils.isEmpty(result)) { result?.filter { !isShown(it) }?.toMutableList().also { resultList ->
                            if (!resultList.isNullOrEmpty()) {
                                LogUtils.debug(TAG, "get suggest ${resultList.size} ktv from cache")
                                return@fromCallable resultList
                            }
                        }
                        }
                    }
                    return@fromCallable null
                }
            }
            "song" -> {
                Maybe.fromCallable<List<LockSuggest>> {
                    if (Math.abs(System.currentTimeMillis() - LockerCache.songCacheTime) <= LONG_CACHE_MS) {
                        val suggest = DiskCache.getInstance().getString(App.INSTANCE, songsKey)
                        val typeToken = object : TypeToken<List<LockSuggest>>() {}
                        val result: List<LockSuggest>? = Gsons.gson.fromJson(suggest, typeToken.type)
                        // Up to 3 unseen songs are taken, in cached order.
                        if (!CollectionUtils.isEmpty(result)) {result?.asSequence()?.filter { !isShown(it) }?.take(3)?.toMutableList().also { resultList ->
                            if (!resultList.isNullOrEmpty()) {
                                LogUtils.debug(TAG, "get suggest ${resultList.size} song from cache")
                                // The result is topped up to 3 from the head of the full cached
                                // list, and the song signatures are cleared first. For example,
                                // with 5 cached and 1 unseen, the first 2 other cached items are
                                // added, giving 3. With 3 or fewer cached, no top-up happens.
                                if (resultList.size < 3 && result!!.size > 3) {
                                    LockerCache.clearSignatures(kind)
                                    // Items equal to one already chosen are filtered out, so the
                                    // top-up does not repeat them.
                                    resultList.addAll(result.filter { it !in resultList }.take(3 - resultList.size))
                                }
                                return@fromCallable resultList
                            } else {
                                // When every cached song has been shown, the song signatures are
                                // reset and the first three cached songs are served again. For
                                // example, 15 cached and all seen gives items 0 to 2 and starts a
                                // fresh cycle.
                                LockerCache.clearSignatures(kind)
                                val subList = result?.subList(0, Math.min(3, result.size))
                                return@fromCallable subList
                            }
                        }
                        }
                    }
                    return@fromCallable null
                }
            }
            "recording" -> {
                Maybe.fromCallable<List<LockSuggest>> {
                    if (Math.abs(System.currentTimeMillis() - LockerCache.recordingCacheTime) <= LONG_CACHE_MS) {
                        val suggest = DiskCache.getInstance().getString(App.INSTANCE, recordingsKey)
                        val typeToken = object : TypeToken<List<LockSuggest>>(){}
                        val result: List<LockSuggest>? = Gsons.gson.fromJson(suggest,  typeToken.type)
                        // Recordings are served one at a time: the first unseen one is returned.
                        if (!CollectionUtils.isEmpty(result)) {result?.asSequence()?.filter { !isShown(it) }?.take(1)?.toMutableList().also { resultList ->
                            if (!resultList.isNullOrEmpty()) {
                                LogUtils.debug(TAG, "get suggest ${resultList.size} recordings from cache")
                                return@fromCallable resultList
                            } else {
                                // Once every cached recording has been shown, the signatures are
                                // cleared and the first cached recording starts the cycle again.
                                LockerCache.clearSignatures(kind)
                                val subList = result?.subList(0, Math.min(1, result.size))
                                return@fromCallable subList
                            }
                        }
                        }
                    }
                    return@fromCallable null
                }
            }
            else -> {
                Maybe.error(Exception("kind error"))
            }

        }

    }

    /**
     * Stores the full network list, not the single trimmed item, so later cache reads within 24 h
     * can serve the other recordings.
     */
    private object RecordingCacheSaver : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils.debug(TAG, "save suggest ${it.size} recordings to cache")
            LockerCache.recordingCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().putString(App.INSTANCE, recordingsKey, Gsons.gson.toJson(it))
        }

    }

    private object KtvCacheSaver : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils.debug(TAG, "get suggest ktv from net ${it.size}")
            LogUtils.debug(TAG, "save suggest ${it.size} ktv to cache")
            // The freshness timestamp lives in LockerCache while the list itself lives in
            // DiskCache; the cache reads check the timestamp before touching DiskCache.
            LockerCache.ktvCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().putString(App.INSTANCE, ktvKey, Gsons.gson.toJson(it))
        }
    }

    private object LiveCacheSaver : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils.debug(TAG, "get suggest live from net ${it.size}")
            LogUtils.debug(TAG, "save suggest ${it.size} live to cache")
            LockerCache.liveCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().putString(App.INSTANCE, liveKey, Gsons.gson.toJson(it))
        }
    }

    /**
     * Only the first recording from the network is emitted, matching the one-item cache read. An
     * empty response becomes an error, so getSuggests moves to its fallbacks.
     */
    private object RecordingNetMapper : Function<List<LockSuggest>, SingleSource<List<LockSuggest>>> {
        override fun apply(t: List<LockSuggest>): SingleSource<List<LockSuggest>> {
            return if (t.size > 0) {
                val subList = t.subList(0, Math.min(1, t.size))
                LogUtils.debug(TAG, "get suggest ${subList.size} recordings from net")
                Single.just(subList)
            } else {
                Single.error(Exception("get recording from net empty list"))
            }
        }

    }

    private object SongCacheSaver : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LogUtils.debug(TAG, "save suggest  ${it.size} songs to cache")
            LockerCache.songCacheTime = System.currentTimeMillis()
            DiskCache.getInstance().putString(App.INSTANCE, songsKey, Gsons.gson.toJson(it))
        }
    }

    /**
     * Emits at most the first 3 songs: 15 returned gives items 0 to 2, and 2 returned gives both.
     */
    private object SongNetMapper : Function<List<LockSuggest>, SingleSource<List<LockSuggest>>> {
        override fun apply(t: List<LockSuggest>): SingleSource<List<LockSuggest>> {
            return if (t.size > 0) {
                val subList = t.subList(0, Math.min(3, t.size))
                LogUtils.debug(TAG, "get suggest ${subList.size} songs from net")
                Single.just(subList)
            } else {
                Single.error(Exception("get song from net empty list"))
            }
        }

    }

    /**
     * Ktv and live lists pass through untrimmed; only emptiness is checked.
     */
    private object KtvNetMapper : Function<List<LockSuggest>, SingleSource<List<LockSuggest>>> {
        override fun apply(it: List<LockSuggest>): SingleSource<List<LockSuggest>> {
            return if (it.size > 0) {
                Single.just(it)
            } else
                Single.error(Exception("get ktv from net empty list"))
        }

    }


    private object LiveNetMapper : Function<List<LockSuggest>, SingleSource<List<LockSuggest>>> {
        override fun apply(it: List<LockSuggest>): SingleSource<List<LockSuggest>> {
            return if (it.size > 0) {
                Single.just(it)
            } else
                Single.error(Exception("get live from net empty list"))
        }

    }

    /**
     * Runs on live success, so the next getSuggests call serves ktv.
     */
    private object KtvSuggestConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LockerCache.nextShowSuggestKind = "ktv"
        }

    }

    /**
     * Keeps live as the next kind after a live failure, even if a recording or song fallback then
     * succeeds.
     */
    private object LiveErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            LockerCache.nextShowSuggestKind = "live"
        }

    }

    /**
     * Default-branch counterpart of LiveErrorConsumer, setting the same kind.
     */
    private object DefaultErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            LockerCache.nextShowSuggestKind = "live"
        }

    }

    /**
     * Default-branch counterpart of KtvSuggestConsumer: a live success from an unset rotation
     * makes ktv next.
     */
    private object DefaultKtvConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LockerCache.nextShowSuggestKind = "ktv"
        }

    }

    /**
     * Holds ktv as the next kind after a ktv failure, whatever the fallbacks return.
     */
    private object KtvErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LockerCache.nextShowSuggestKind = "ktv"
        }

    }

    /**
     * On ktv success the rotation advances to recording, whose branch then moves it on to song.
     */
    private object RecordingSuccessConsumer : Consumer<List<LockSuggest>> {
        override fun accept(it: List<LockSuggest>) {
            LockerCache.nextShowSuggestKind = "recording"

        }

    }

}
