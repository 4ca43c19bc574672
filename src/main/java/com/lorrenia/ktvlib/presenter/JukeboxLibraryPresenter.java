/*
 * Presenter that loads the songs of one jukebox library into a paged list view. start4 creates the
 * song list and calls onRetry, which requests the first page and replaces the list contents.
 * onRefresh then appends later pages using the continuation token saved from the previous
 * response. Every subscription is registered in one CompositeDisposable, so destroy() can cancel
 * it.
 */
package com.lorrenia.ktvlib.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;

import java.util.ArrayList;
import java.util.List;

public class JukeboxLibraryPresenter implements ListContract.ListCallback {
    private ListContract.ListView<SongList.Song> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Songs accumulated across pages and handed to view.showPage; it exists only after start4, so
     * the response handlers need start4 to have run first.
     */
    private List<SongList.Song> songs;
    /**
     * Continuation token from the most recent response; null or empty means the server reported no
     * further page.
     */
    private String nextPageCallback;

    private long libraryId;

    public JukeboxLibraryPresenter(ListContract.ListView<SongList.Song> view, long libraryId) {
        this.view = view;
        this.libraryId = libraryId;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        // A new list on every start drops pages loaded by an earlier start.
        songs = new ArrayList<>();
        onRetry();
    }

    @Override
    public void destroy() {
        // clear() disposes the tracked subscriptions but leaves the container usable, so start4
        // can run again after destroy().
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        // With no token, no request is sent and the refresh indicator is only switched off.
        if (TextUtils.isEmpty(nextPageCallback)) {
            view.setRefreshing(false);
        } else {
            RxObserver<SongList> observer = new RxObserver<SongList>() {
                @Override
                public void onDone() {
                    view.setRefreshing(true);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    view.setRefreshing(true);
                }

                @Override
                public void onData(SongList songList) {
                    nextPageCallback = songList.callback;
                    // Appends rather than replaces, so two pages of 20 songs give showPage a list
                    // of 40.
                    songs.addAll(songList.song_list);
                    view.showPage(songs);
                    // The indicator stays on only while another page remains to fetch.
                    if (!TextUtils.isEmpty(nextPageCallback)){
                        view.setRefreshing(true);
                    }else{
                        view.setRefreshing(false);
                    }
                }
            };
            ApiServiceHolder.INSTANCE.getApi4().ktvJukeboxSongLibraryMore(nextPageCallback).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
            // Registering the observer's disposable lets destroy() cancel a request still in
            // flight.
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        view.hideLoading();
        RxObserver<SongList> observer = new RxObserver<SongList>() {
            @Override
            public void onDone() {
                view.showEmpty();
                if (!TextUtils.isEmpty(nextPageCallback)){
                    view.setRefreshing(true);
                }else{
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.showEmpty();
                view.showMessage(throwable.getMessage());
            }

            @Override
            public void onData(SongList songList) {
                nextPageCallback = songList.callback;
                LogUtils.warn("JukeboxLibraryPresenter", "mNextPageCallback:" + nextPageCallback);
                // Clearing first means a retry replaces the shown songs instead of duplicating
                // them.
                songs.clear();
                songs.addAll(songList.song_list);
                view.showPage(songs);
            }
        };

        // The first page is always requested with the fixed arguments 1 and 0 together with
        // libraryId.
        ApiServiceHolder.INSTANCE.getApi4().ktvJukeboxSongLibrary(libraryId, 1, 0)
                .compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        disposables.add(observer.disposeAll());
    }
}
