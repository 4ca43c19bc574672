/*
 * Loads an artist's song list page by page: onRetry fetches the first page by artistId, and
 * onRefresh follows the callback token from the previous response to append the next page. Each
 * received batch is tagged with its page number and in-batch positions before it is stored. start4
 * must be called first, since it runs the FragmentComponent injection and creates songs; destroy
 * cancels pending requests.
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

public class ArtistSongsListPresenter implements ListContract.ListCallback {
    private ListContract.ListView2<ArtistSongs.SongListBean> view;
    private String nextCallback;
    private List<ArtistSongs.SongListBean> songs;
    private String artistId;
    /**
     * Page number stamped on incoming songs; onRetry resets it to 1 and each next-page request
     * raises it first.
     */
    private int page = 1;
    private io.reactivex.disposables.CompositeDisposable disposables;

    ApiClient api;

    public ArtistSongsListPresenter(String artistId, ListContract.ListView2<ArtistSongs.SongListBean> view) {
        this.artistId = artistId;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        com.lorrenia.quasato.injection.FragmentComponent.builder().component(QuasaToApplication.getAppComponent()).build().inject(this);
        songs = new ArrayList<ArtistSongs.SongListBean>();
        onRetry();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(nextCallback)) {
            // Without a next-page token nothing is requested, and the view only gets
            // setRefreshing5(true).
            view.setRefreshing5(true);
        } else {
            DisposableObserver<ArtistSongs> observer = new DisposableObserver<ArtistSongs>() {
                @Override
                public void onComplete() {
                    view.setRefreshing5(!TextUtils.isEmpty(nextCallback));

                }

                @Override
                public void onError(Throwable e) {
                    // Undoes the increment made before the request, so a retried page gets the
                    // same number.
                    page--;
                    view.setRefreshing5(true);
                }

                @Override
                public void onNext(ArtistSongs artistSongs) {
                    assignPositions(artistSongs,page);
                    nextCallback = artistSongs.callback;
                    if (artistSongs.songList != null) {
                        songs.addAll(artistSongs.songList);
                    }
                    view.showPage(songs);
                }
            };

            // Incremented before the call so that onNext reads the new number. For example, after
            // onRetry page is 1; the first onRefresh sets it to 2 and tags that batch page 2, and
            // a failure puts it back to 1.
            page++;
            api.loadTagSongsMore(nextCallback,observer);
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        view.hideLoading();
        DisposableObserver<ArtistSongs> observer = new DisposableObserver<ArtistSongs>() {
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
            public void onNext(ArtistSongs artistSongs) {
                assignPositions(artistSongs,page);
                nextCallback = artistSongs.callback;
                if(artistSongs.songList!=null){
                    // The first page replaces songs outright; later pages are appended to this
                    // same list.
                    songs = artistSongs.songList;
                    view.showPage(songs);
                }
            }
        };
        page = 1;
        api.loadTagSongs(artistId,observer);
        disposables.add(observer.disposeAll());
    }
    /**
     * 在接收数据时添加 page, position
     *
     * @param appData 接收到的数据
     */
    private void assignPositions(ArtistSongs appData, int page) {
        if (appData.songList != null) {
            int size = appData.songList.size();
            // pos counts within the batch, not across the whole list: a second batch of 20 songs
            // gets page 2 and positions 0 to 19.
            for (int i = 0; i < size; i++) {
                ArtistSongs.SongListBean song = appData.songList.get(i);
                song.setPage(page);
                song.setPos(i);
            }
        }
    }
}
