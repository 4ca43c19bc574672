/*
 * Loads the songs of one playlist and fetches further pages on refresh, reporting to a
 * ListContract.ListView2 listener. onRetry makes the first request, keyed by playlistId or else by
 * userId, and stores the callback token from the server. onRefresh sends that token back to get
 * the next page and appends those songs to the list. start4 must run first because it injects the
 * apiService that both loaders call. Every observer goes into a CompositeDisposable that destroy
 * clears.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.injection.FragmentComponent;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongsPresenter implements ListContract.ListCallback {

    private io.reactivex.disposables.CompositeDisposable disposables;
    private List<PlayListSongs.SongLists> songs;
    /**
     * Paging token from the latest response. When it is null or empty there is no further page, so
     * onRefresh stops instead of sending a request.
     */
    private String callback;
    private ListContract.ListView2<PlayListSongs.SongLists> listener;
    private String playlistId;
    private String userId;
    ApiClient apiService;

    public PlaylistSongsPresenter(String playlistId, String userId, ListContract.ListView2<PlayListSongs.SongLists> listener) {
        this.playlistId = playlistId;
        this.userId = userId;
        this.listener = listener;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Created here so that a refresh page can still be appended when the first response had a
        // null song_list.
        songs = new ArrayList<>();
    }

    @Override
    public void start4()
    {
        FragmentComponent
                .builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
        onRetry();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        // TextUtils.isEmpty treats null and "" alike, so before any successful load a refresh only
        // turns the indicator off.
        if (TextUtils.isEmpty(callback))
        {
            listener.setRefreshing(false);
        }
        else {
            DisposableObserver<PlayListSongs> observer = new RxObserver<PlayListSongs>() {

                @Override
                public void onDone() {
                    listener.setRefreshing(true);
                }

                @Override
                public void onFailure(Throwable e) {
                    listener.setRefreshing(true);
                }

                @Override
                public void onData(PlayListSongs songsPlaylists) {
                    // The token is replaced before the null check, so the next refresh uses this
                    // page's token even when the page had no songs.
                    callback = songsPlaylists.callback;
                    if (songsPlaylists.song_list != null) {
                        // Pages are appended rather than replaced: a first load of 20 songs
                        // followed by two pages of 20 shows 60.
                        songs.addAll(songsPlaylists.song_list);
                    }
                    listener.showList(songs);
                    // The refreshing flag passed to the listener is true exactly when the new
                    // token is non-empty.
                    if (!TextUtils.isEmpty(callback)) {
                        listener.setRefreshing(true);
                    } else {
                        listener.setRefreshing(false);
                    }
                }
            };
            apiService.loadPlaylistSongs(callback, observer);
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        listener.hideLoading();
        DisposableObserver<PlayListSongs> observer = new RxObserver<PlayListSongs>() {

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
            public void onData(PlayListSongs songsPlaylists) {
                callback = songsPlaylists.callback;
                if (songsPlaylists.song_list != null) {
                    // The stored reference becomes the response's own list, so later refresh pages
                    // are appended into that list object.
                    songs = songsPlaylists.song_list;
                    listener.showList(songs);
                }
            }
        };
        // A non-empty playlistId takes priority, and userId is used only when playlistId is null
        // or empty.
        if (!TextUtils.isEmpty(playlistId)){
            apiService.loadPlaylistSongs(playlistId, observer);
        }
        else {
            apiService.loadPlaylistSongsById(userId, observer);
        }
        disposables.add(observer.disposeAll());
    }
}
