/*
 * Loads one of four song lists, chosen by songType and sortOrder, and fetches more songs on
 * refresh, reporting to a ListContract.ListView2 listener. Injection happens in the constructor,
 * so apiService is ready as soon as the object exists. start4 only triggers the first load, and
 * only while autoLoad is true. onRetry stores the server's callback token, onRefresh sends it to
 * loadSongMore, and each returned page is appended to songs. destroy clears the
 * CompositeDisposable that holds every request.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.injection.FragmentComponent;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter implements ListContract.ListCallback {

    private io.reactivex.disposables.CompositeDisposable disposables;
    private List<SongList.Song> songs;
    private String callback;
    private ListContract.ListView2<SongList.Song> listener;
    ApiClient apiService;
    /**
     * Only 1 or 2 leads to a request in onRetry; any other value sends nothing.
     */
    private int songType;
    /**
     * 2 selects the New loaders and 1 selects the Hot loaders; any other value sends nothing.
     */
    private int sortOrder;
    /**
     * Defaults to true and is read once in start4, so setAutoLoad(false) must be called before
     * start4 to skip the first load.
     */
    private boolean autoLoad = true;

    public SongListPresenter(int songType, int sortOrder, ListContract.ListView2<SongList.Song> listener) {
        this.listener = listener;
        this.songType = songType;
        this.sortOrder = sortOrder;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        FragmentComponent
                .builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
        songs = new ArrayList<>();
    }

    @Override
    public void start4() {
        if (autoLoad)
        {
            onRetry();
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        // With no token, a refresh only turns the indicator off and sends no request.
        if (TextUtils.isEmpty(callback))
        {
            listener.setRefreshing(false);
        }
        else {
            DisposableObserver<SongList> observer = new RxObserver<SongList>() {

                @Override
                public void onDone() {
                    listener.setRefreshing(true);
                }

                @Override
                public void onFailure(Throwable e) {
                    listener.setRefreshing(true);
                }

                @Override
                public void onData(SongList songList) {
                    // The token is stored before the null check, so an empty page still moves
                    // paging forward.
                    callback = songList.callback;
                    if (songList.song_list != null) {
                        // Pages accumulate: a first load of 30 songs followed by a page of 20
                        // shows 50.
                        songs.addAll(songList.song_list);
                    }
                    listener.showList(songs);
                    if (!TextUtils.isEmpty(callback)) {
                        listener.setRefreshing(true);
                    } else {
                        listener.setRefreshing(false);
                    }
                }
            };
            apiService.loadSongMore(callback, observer);
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        listener.hideLoading();
        DisposableObserver<SongList> observer = new RxObserver<SongList>() {

            @Override
            public void onDone() {
                listener.showEmpty();
            }

            @Override
            public void onFailure(Throwable e) {
                listener.showEmpty();
                listener.showMessage(e.getMessage());
            }

            @Override
            public void onData(SongList songList) {
                callback = songList.callback;
                if (songList.song_list != null) {
                    // The stored reference becomes the response's list, and later pages are
                    // appended to that same list.
                    songs = songList.song_list;
                    listener.showList(songs);
                }
            }
        };
        // songType and sortOrder pick which song list endpoint is loaded
        if (songType == 1) {
            // For example, songType 2 with sortOrder 1 calls loadVipSongsHot. songType 1 with
            // sortOrder 3 matches no branch, so no request is made, yet the observer is still
            // added below.
            if (sortOrder == 2) {
                apiService.loadFreeSongsNew(observer);
            } else if (sortOrder == 1) {
                apiService.loadFreeSongsHot(observer);
            }
        } else if (songType == 2) {
            if (sortOrder == 2) {
                apiService.loadVipSongsNew(observer);
            } else if (sortOrder == 1) {
                apiService.loadVipSongsHot(observer);
            }
        }
        disposables.add(observer.disposeAll());
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }
}
