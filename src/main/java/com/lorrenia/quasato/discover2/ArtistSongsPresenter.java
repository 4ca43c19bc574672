/*
 * Loads a paged list of songs from one of two feeds, chosen by type: 0 uses the "new" endpoints
 * and any other value uses the "most" endpoints. onRetry fetches the first page and replaces the
 * list. onRefresh fetches the next page with the callback token that the previous response
 * returned, and appends it. The token also acts as the has-more flag, because updateLoadState
 * leaves refreshing enabled only while the token is non-empty. Each request's disposable goes into
 * one CompositeDisposable, which destroy clears.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.collab.ListContract;

import java.util.ArrayList;
import java.util.List;

public class ArtistSongsPresenter implements ListContract.ListCallback {

    private ListContract.ListView2<ArtistSongs.SongListBean> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Paging token from the last response; null or empty means there is no further page, so
     * onRefresh just switches refreshing off and makes no request.
     */
    private String callback;
    /**
     * Fetched once from the application component when the presenter is constructed.
     */
    ApiClient api = QuasaToApplication.getAppComponent().getApiService();
    private int type;
    private List<ArtistSongs.SongListBean> songs;

    public ArtistSongsPresenter(int type, ListContract.ListView2<ArtistSongs.SongListBean> view) {
        this.type = type;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        songs = new ArrayList<>();
    }

    @Override
    public void start4() {
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        if(TextUtils.isEmpty(callback)) {
            view.setRefreshing(false);
        } else {
            DisposableObserver<ArtistSongs> observer = new DisposableObserver<ArtistSongs>() {
                @Override
                public void onComplete() {
                    updateLoadState();
                }

                @Override
                public void onError(Throwable e) {
                    updateLoadState();
                }

                @Override
                public void onNext(ArtistSongs value) {
                    // A null response or song list leaves both the list and the token unchanged,
                    // so onComplete re-evaluates the old token.
                    if (null != value && null != value.songList) {
                        callback = value.callback;
                        songs.addAll(value.songList);
                        view.showPage(songs);
                    }
                }
            };
            if(type == 0) {
                api.loadNewSongsMore(callback, observer);
            } else {
                api.loadMostSongsMore(callback, observer);
            }
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        view.showLoading();
        DisposableObserver<ArtistSongs> observer = new DisposableObserver<ArtistSongs>() {
            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onNext(ArtistSongs value) {

                if (null != value && null != value.songList) {
                    callback = value.callback;
                    // Replaces rather than appends, so a retry discards any pages loaded earlier.
                    songs = value.songList;
                    view.showPage(songs);
                    updateLoadState();
                } else {
                    // Empties the token so that later onRefresh calls stop without making a
                    // request.
                    callback = "";
                    updateLoadState();
                }
            }
        };
        if(type == 0) {
            api.loadNewSongs(observer);
        } else {
            api.loadMostSongs(observer);
        }
        disposables.add(observer.disposeAll());
    }

    private void updateLoadState() {
        if (!TextUtils.isEmpty(callback)) {
            view.setRefreshing(true);
        } else {
            view.setRefreshing(false);
        }
    }
}
