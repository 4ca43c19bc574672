/*
 * Keeps an in-memory list of recommended songs, filled first from a disk cache and from the
 * network when the cache read fails, is empty or is older than 30 minutes. loadSongs reads the
 * cache through RxCache. refreshFromNetwork requests the list and, on a non-empty answer, replaces
 * it, saves it to the cache and stores the fetch time that loadSongs later checks. getSongs
 * returns the live list, which the constructor starts as empty rather than null.
 */
package com.lorrenia.quasato.recommend;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.SongList;

import java.util.ArrayList;
import java.util.List;

public class SongsRecommendManager {

    private String TAG = "SMSongsRecommendManager";

    /**
     * Created on the first getInstance call; the null check is not synchronized.
     */
    private static SongsRecommendManager instance;

    public static SongsRecommendManager getInstance() {
        if (instance == null) {
            instance = new SongsRecommendManager();
        }
        return instance;
    }

    private SongsRecommendManager() {
        ensureDisposable();
        songs = new ArrayList<>();
    }

    /**
     * Holds the cache-read subscription made in loadSongs; the network subscription is not added
     * to it.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;

    private List<SongList.Song> songs;

    private void ensureDisposable() {
        if (disposable == null) {
            disposable = new io.reactivex.disposables.CompositeDisposable();
        }
    }

    public boolean hasSongs() {
        // True only when the list exists and has at least one song.
        return songs == null || songs.isEmpty() ? false : true;
    }

    public List<SongList.Song> getSongs() {
        return songs;
    }

    public void loadSongs() {
        ensureDisposable();
        ApiObserver<SongList> observer = new ApiObserver<SongList>() {
            @Override
            public void onSuccess(SongList result) {
                onSongsLoaded(result);
            }

            public void onSongsLoaded(SongList result) {

                LogUtils.debug(TAG, "data=" + JsonUtils.toJson(result));
                // A null or empty cache entry triggers a network refresh; otherwise the cached
                // list is used at once.
                if (result == null || result.song_list == null || result.song_list.isEmpty()) {
                    refreshFromNetwork();
                } else {
                    // The cached list is used right away and kept while a refresh runs; 1,800,000
                    // ms is 30 minutes, measured from the stored fetch time, which defaults to 0
                    // when none has been saved.
                    songs = result.song_list;
                    // refresh the cached list once it is older than 30 minutes
                    if (DateFormatUtils.isExpired(QuasaToApplication.getAppComponent().getCommonUtils().getLong("songs_recommend_time", 0L), 1800000L)) {
                        refreshFromNetwork();
                    }
                }
            }

            @Override
            public void showError(int code, String message) {
            }

            @Override
            public void onDestroy2() {
                LogUtils.error("", "onNetError");
            }

            @Override
            public void onFinish() {
                LogUtils.debug(TAG, "onFinish  isSuccess=" + this.isSuccess());
                // When the cache read does not succeed, the network is tried instead.
                if (!this.isSuccess()) {
                    refreshFromNetwork();
                }
            }
        };
        // The TypeToken carries the SongList type needed to read the cached entry back.
        RxCache.<SongList>readCacheOrError("cache_songs_recommend_datas",
                new TypeToken<SongList>() {
                }.getType())
                .compose(RxCache.<SongList>getWriteThroughTransformer())
                .subscribe(observer);
        // Adds the cache subscription to the shared composite.
        disposable.add(observer.getDisposable());
    }


    private void refreshFromNetwork() {
        ensureDisposable();
        // No subscribeOn is applied here; only the callbacks are moved to the main thread.
        QuasaToApplication
                .getAppComponent()
                .getApiService()
                .getSongRecommend()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<SongList>() {
                    @Override
                    public void onSuccess(SongList result) {
                        onSongsLoaded(result);
                    }

                    public void onSongsLoaded(SongList result) {
                        LogUtils.debug(TAG, "" + JsonUtils.toJson(result));
                        // A null or empty answer leaves the current list untouched and writes
                        // nothing to the cache.
                        if (result != null && result.song_list != null && !result.song_list.isEmpty()) {
                            songs = result.song_list;
                            DataCache.getInstance().saveAsync("cache_songs_recommend_datas", result);
                            // Stores the fetch time that loadSongs compares against the 30-minute
                            // limit.
                            QuasaToApplication.getAppComponent().getCommonUtils().putLong("songs_recommend_time", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void showError(int code, String message) {

                    }

                    @Override
                    public void onDestroy2() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    public void reset() {

    }

}
