/*
 * Loads an artist's songs in pages from one of two endpoint pairs, chosen by useHotApi at
 * construction: loadArtistSongs2 and loadArtistSongsMore2 when it is true, loadArtistSongs and
 * loadArtistSongsMore otherwise. onRetry fetches page 1 by artistId, and onRefresh follows the
 * callback token from the previous response and appends the result. start4 must run first, since
 * it runs the component injection and creates songs; each batch gets its page and positions before
 * it is stored.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.injection.FragmentComponent;

import java.util.ArrayList;
import java.util.List;

public class ArtistSongsPresenter2 implements ListContract.ListCallback {
    private ListContract.ListView2<ArtistSongs.SongListBean> view;
    private String nextCallback;
    private List<ArtistSongs.SongListBean> songs;
    private String artistId;
    private int page = 1;
    private io.reactivex.disposables.CompositeDisposable disposables;

    ApiClient api;
    /**
     * Fixed for the presenter's lifetime, so first and later pages always come from the same
     * endpoint family.
     */
    private boolean useHotApi;

    public ArtistSongsPresenter2(String artistId,boolean useHotApi,ListContract.ListView2<ArtistSongs.SongListBean> view) {
        this.artistId = artistId;
        this.useHotApi = useHotApi;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        FragmentComponent.builder().component(QuasaToApplication.getAppComponent()).build().inject(this);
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
            // No token means no further page, so only setRefreshing5(false) is called.
            view.setRefreshing5(false);
        } else {
            DisposableObserver<ArtistSongs> observer = new DisposableObserver<ArtistSongs>() {
                @Override
                public void onComplete() {
                    // Passes whether the response just received supplied another token.
                    view.setRefreshing5(!TextUtils.isEmpty(nextCallback));

                }

                @Override
                public void onError(Throwable e) {
                    // Restores the page number that was raised before the failed request.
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

            // Raised before the call because onNext stamps the batch with the current field value;
            // for example, page goes from 1 to 2 for the first extra page and back to 1 if that
            // request fails.
            page++;
            if(useHotApi) {
                api.loadArtistSongsMore2(nextCallback, observer);
            }else{
                api.loadArtistSongsMore(nextCallback, observer);
            }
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
                    // The first page replaces songs, and onRefresh later appends to this list.
                    songs = artistSongs.songList;
                    view.showPage(songs);
                }
            }
        };
        // Reset so that a retry restarts numbering and the first batch is tagged page 1.
        page = 1;
        if(useHotApi) {
            api.loadArtistSongs2(artistId, observer);
        }else{
            api.loadArtistSongs(artistId, observer);
        }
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
            // Positions restart at 0 for each batch: three songs on page 3 get pos 0, 1 and 2.
            for (int i = 0; i < size; i++) {
                ArtistSongs.SongListBean song = appData.songList.get(i);
                song.setPage(page);
                song.setPos(i);
            }
        }
    }
}
