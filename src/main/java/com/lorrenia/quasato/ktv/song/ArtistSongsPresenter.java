/*
 * Loads an artist's songs into a list view and pages in more of them with a token the server
 * returns. start4 resets the held list and runs onRetry, which fetches the first batch and
 * replaces the list with it. Each response's callback value is kept and handed to
 * ktvArtlistSongsMore by onRefresh, whose songs are appended to the same list, and the whole list
 * is shown again. Every request goes through RxCache's write-through transformer and joins one
 * CompositeDisposable that destroy clears.
 */
package com.lorrenia.quasato.ktv.song;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.collab.ListContract;

import java.util.ArrayList;
import java.util.List;

public class ArtistSongsPresenter implements ListContract.ListCallback {

    private String artistId;
    /**
     * Continuation token from the latest response; while it is null or empty, onRefresh sends no
     * request.
     */
    private String callback;
    private ListContract.ListView<ArtistSongs.SongListBean> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * start4 creates this before any request, so onRefresh's addAll has a list even when the first
     * response carried no songs; onRetry swaps in the response's own list object.
     */
    private List<ArtistSongs.SongListBean> songs;

    public ArtistSongsPresenter(String artistId, ListContract.ListView<ArtistSongs.SongListBean> view) {
        this.artistId = artistId;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }
    @Override
    public void start4() {
        songs = new ArrayList<>();
        onRetry();
    }

    @Override
    public void destroy() {
        // clear, unlike dispose, leaves the composite usable, so start4 can run again after
        // destroy.
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(callback)) {
            view.setRefreshing(true);
        } else {
            DisposableObserver<ArtistSongs> observer = new DisposableObserver<ArtistSongs>() {
                @Override
                public void onComplete() {
                    // Passes true while the server still sends a token and false once it stops.
                    view.setRefreshing(!TextUtils.isEmpty(callback));
                }

                @Override
                public void onError(Throwable e) {
                    view.setRefreshing(true);
                }

                @Override
                public void onNext(ArtistSongs songs) {
                    callback = songs.callback;
                    if (songs.songList != null) {
                        // Appends to the list set by onRetry, so the view always gets every song
                        // loaded so far.
                        ArtistSongsPresenter.this.songs.addAll(songs.songList);
                    }
                    view.showPage(ArtistSongsPresenter.this.songs);
                }
            };
            QuasaToApplication.getAppComponent().getApiService().getApiService().ktvArtlistSongsMore(callback).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        view.hideLoading();
        DisposableObserver<ArtistSongs> observable = new DisposableObserver<ArtistSongs>() {
            @Override
            public void onComplete() {
                view.showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                view.showEmpty();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(ArtistSongs songs) {
                // A null song list leaves the held list as it was, but the token is still updated.
                callback = songs.callback;
                if (songs.songList != null) {
                    ArtistSongsPresenter.this.songs = songs.songList;
                    view.showPage(ArtistSongsPresenter.this.songs);
                }
            }
        };
        QuasaToApplication.getAppComponent().getApiService().getApiService().ktvArtlistSongs(artistId, 0).compose(RxCache.getWriteThroughTransformer()).subscribe(observable);
        disposables.add(observable.disposeAll());
    }
}
