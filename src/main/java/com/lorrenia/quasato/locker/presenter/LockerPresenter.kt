/*
 * Drives the locker screen. On requestSuggestions it loads a wallpaper, subscribes to player
 * events, and builds a list of items from two data sources chosen by the scene type. Each source
 * ends in onErrorReturn, so a failure becomes a hidden ErrorItem instead of ending the merged
 * stream. Every emission appends to the shared mModels list and pushes that whole list to the
 * view. Later PlaySection events rewrite the SongItem already in mModels in place.
 */
package com.lorrenia.quasato.locker.presenter

import android.util.Log
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.LockerScene
import com.lorrenia.quasato.locker.LockerSuggestContract
import com.lorrenia.quasato.locker.component.LockSuggestAdapter
import com.lorrenia.quasato.locker.component.PlayControlComponent
import com.lorrenia.quasato.locker.component.SongAdapter
import com.lorrenia.quasato.locker.component.SongHeadComponent
import com.lorrenia.quasato.locker.component.SuggestAdapter
import com.lorrenia.quasato.locker.domain.repository.KtvRepository
import com.lorrenia.quasato.locker.domain.repository.LiveRepository
import com.lorrenia.quasato.locker.domain.repository.MessageRepository
import com.lorrenia.quasato.locker.domain.repository.SuggestRepository
import com.lorrenia.quasato.locker.suggest.KtvLockerSource
import com.lorrenia.quasato.locker.suggest.LiveLockerSource
import com.lorrenia.quasato.locker.suggest.LockerMessageRepositoryImpl
import com.lorrenia.quasato.locker.suggest.LockerSuggestRepositoryImpl
import com.lorrenia.quasato.locker.suggest.WallpaperLoader
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayBundle
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.player.media.PlayDataManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * MVP Presenter
 *
 * @param type 显示的场景
 */
@Suppress("RxSubscribeOnError")
class LockerPresenter(private val type: Int) : LockerSuggestContract.LockerSuggestPresenter() {

    private var wallpaperLoader = WallpaperLoader()
    /**
     * Repositories are built lazily, so a scene only creates the ones its loadData branch touches;
     * for example, typeKtv never creates the live or suggest repository.
     */
    private val mLockerSuggestRepository: SuggestRepository by lazy { LockerSuggestRepositoryImpl() }
    private val mLockerMessageRepository: MessageRepository by lazy { LockerMessageRepositoryImpl() }
    private val mLockerLiveRepository: LiveRepository by lazy { LiveLockerSource() }
    private val mLockerKtvRepository: KtvRepository by lazy { KtvLockerSource() }

    /**
     * Shared by loadData, which clears it and appends to it, and by updateCurrentSong, which edits
     * the SongItem inside it. The same instance is passed to showSuggestions on every update.
     */
    private val mModels: ArrayList<Any> by lazy { ArrayList<Any>() }

    override fun getViewClass(): Class<*> {
        return LockerSuggestContract.LockerSuggestView::class.java
    }

    /**
     * Each call registers new subscriptions through addDisposable; calling it again adds a second
     * pair of player event subscriptions.
     */
    override fun requestSuggestions() {
        LogUtils.info(TAG, "start load")
        loadWallpaper()
        observePlayerEvents()
        loadData()
    }

    /** 加载图片 */
    private fun loadWallpaper() {
        // Loads on the io scheduler and delivers on the main thread; if view is null, the result
        // is dropped.
        addDisposable(wallpaperLoader.loadWallpaper().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { view?.showCover(it) }, WallpaperErrorConsumer))
    }

    private fun loadData() {
        // Clearing first makes a reload start from an empty list; an unknown type leaves it empty
        // and only logs.
        mModels.clear()
        when (type) {
            LockerScene.typePlay -> {
                // playInfoObservable has no subscribeOn, so PlayInfoSource runs during
                // subscription on the calling thread. Because merge subscribes to it first, its
                // SongItem, when present, lands in mModels ahead of the messages.
                val play = playInfoObservable()
                val message = messageObservable()
                // Items are appended in arrival order. The error consumer only receives errors not
                // already turned into ErrorItem upstream, such as an exception thrown inside the
                // onNext lambda.
                addDisposable(Observable.merge(play, message)
                        .subscribe({
                            if (it !is ErrorItem) {
                                mModels.add(it)
                            }
                            // An ErrorItem still reaches this call, so a failed source refreshes
                            // the view with whatever the other source has added.
                            view?.showSuggestions(mModels)
                        }, PlayErrorLogger))
            }
            LockerScene.typeKtv -> {
                val ktv = ktvObservable()
                val message = messageObservable()
                // Both sources here run on io and are observed on the main thread, so their order
                // in mModels depends on which one emits first.
                addDisposable(Observable.merge(ktv, message)
                        .subscribe({
                            if (it !is ErrorItem) {
                                mModels.add(it)
                            }
                            view?.showSuggestions(mModels)
                        }, KtvErrorLogger))
            }
            LockerScene.typeLive -> {
                val live = liveObservable()
                val message = messageObservable()
                addDisposable(Observable.merge(live, message)
                        .subscribe({
                            if (it !is ErrorItem) {
                                mModels.add(it)
                            }
                            view?.showSuggestions(mModels)
                        }, LiveErrorLogger))
            }
            // Combines messages with the suggestion rows, which suggestObservable flattens into
            // one emission per row.
            LockerScene.typeRecommend -> {
                val message = messageObservable()
                val suggest = suggestObservable()
                addDisposable(Observable.merge(message, suggest)
                        .subscribe({
                            if (it !is ErrorItem) {
                                mModels.add(it)
                            }
                            view?.showSuggestions(mModels)
                        }, MessageErrorLogger))
            }
            else -> Log.e(TAG, "error type")
        }
    }

    /** listen player event */
    private fun observePlayerEvents() {
        // PlayBundle events go to PlayEventConsumer, whose handler does nothing with them.
        val disposablePlay = CacheManager.getInstance()
                .observe(PlayBundle::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlayEventConsumer)
        // Each PlaySection event re-reads the current track on the main thread through
        // updateCurrentSong.
        val disposaleSection = CacheManager.getInstance()
                .observe(PlaySection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { updateCurrentSong() })
        addDisposable(disposablePlay)
        addDisposable(disposaleSection)
    }

    /** 初始化歌曲数据 */
    private fun updateCurrentSong() {
        val player = QuasaToPlayerController.getInstance()
        // While the player is inactive, the list keeps its last values.
        if (!player.isPlayerActive) {
            return
        }
        // findCurrentIndex falls back to 0 when no SongItem exists; the is-check below then
        // rejects the item and nothing changes.
        val index = findCurrentIndex()
        CollectionUtils.getItemAt(mModels, index)?.let { item ->
            PlayDataManager.getCurrentItem()?.let {
                if (item is PlayControlComponent.SongItem) {
                    // The item is changed in place, so the list the view already holds sees the
                    // new values; showCount then receives that position.
                    item.coverUrl = it.getCoverImage()
                    item.songName = it.getSongTitle()
                    item.singerName = it.getStageName()
                    val player = QuasaToPlayerController.getInstance()
                    item.playing = player.isPlaybackActive
                    item.playNextEnabled = PlayDataManager.hasPlayableItems()
                    view?.showCount(index)
                }
            }
        }
    }

    /**
     * Returns the position of the first SongItem, for example 1 for [message, SongItem], or 0 when
     * there is none.
     */
    private fun findCurrentIndex(): Int {
        mModels.forEachIndexed { index, any ->
            if (any is PlayControlComponent.SongItem) {
                return index
            }
        }
        return 0
    }

    // privates

    /** 播放数据源 */
    private fun playInfoObservable(): Observable<Any> = Observable.create(PlayInfoSource)
            .onErrorReturn { ErrorItem() }

    /**
     * Ktv 数据
     */
    private fun ktvObservable(): Observable<Any> =
            mLockerKtvRepository.getKtv()
                    .flatMapMaybe(LockerKtvMapper)
                    .onErrorReturn { ErrorItem() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()


    /**
     * Live 数据
     */
    private fun liveObservable(): Observable<Any> =
            mLockerLiveRepository.getLive()
                    .flatMapMaybe(LockerLiveMapper)
                    .onErrorReturn { ErrorItem() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()


    /**
     * message 数据
     */
    private fun messageObservable(): Observable<Any> =
            mLockerMessageRepository
                    .getMessages()
                    .flatMap(LockerMessageMapper)
                    .onErrorReturn { ErrorItem() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * suggest 数据
     */
    private fun suggestObservable(): Observable<Any> =
            mLockerSuggestRepository
                    .getSuggests()
                    .flatMapObservable {
                        // Each suggestion is stored through saveSuggest before its row is chosen;
                        // a kind that matches no branch is still saved but gets no row.
                        val result = arrayListOf<Any>()
                        // Counts every suggestion, not only songs. A song therefore gets the
                        // SongHeadComponent header only when it is first in the whole list: [song,
                        // song, ktv] gives SongHead, SongAdapter, Suggest rows, while [ktv, song]
                        // gives Suggest, SongAdapter.
                        var songIndex = 0
                        it.forEach {
                            mLockerSuggestRepository.saveSuggest(it)
                            when (it.kind) {
                                "ktv" -> result += SuggestAdapter.Model(ResourceUtils.getString(R.string.locker_ktv_item_head), it)
                                "live" -> result += SuggestAdapter.Model(ResourceUtils.getString(R.string.locker_live_item_head), it)
                                "song" -> {
                                    if (songIndex == 0) {
                                        result += SongHeadComponent.Model(ResourceUtils.getString(R.string.locker_songs_item_head), it)
                                    } else {
                                        result += SongAdapter.Model(it)
                                    }
                                }
                                "recording" -> result += LockSuggestAdapter.Model(ResourceUtils.getString(R.string.locker_recording_item_head), it)
                            }
                            songIndex++
                        }
                        // The list is emitted once; SuggestListMapper then splits it, so each row
                        // is appended and shown separately.
                        Observable.just(result)
                    }
                    .flatMap(SuggestListMapper)
                    .onErrorReturn { ErrorItem() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /** Placeholder emitted when a source fails; it is not shown. */
    private class ErrorItem

    companion object {
        /**
         * Also serves as the log tag for the error loggers in this package.
         */
        internal val TAG: String = LockerPresenter::class.java.simpleName
    }
}
