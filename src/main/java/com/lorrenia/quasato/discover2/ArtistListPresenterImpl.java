/*
 * Presents the artist list for one sortKey, showing the cached copy first and refreshing it from
 * the network, with later pages fetched by the callback token that each response carries. start4
 * must run before anything else, since it runs the FragmentComponent injection and creates
 * artists. showArtistError reads the cache and may call setArtistRefreshing, which loads page one,
 * stores it under sortKey and stamps the save time; onArtistsLoaded appends the next page. destroy
 * disposes every pending request.
 */
package com.lorrenia.quasato.discover2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.bean.ArtistList;
import com.lorrenia.quasato.presenter.ArtistListContract;

import java.util.ArrayList;
import java.util.List;

public class ArtistListPresenterImpl implements ArtistListContract.ArtistListView {
    /**
     * Taken over from a cached or first-page response, then appended to by each later page.
     */
    private List<Artist> artists;
    /**
     * Next-page token from the last response; when it is empty or null, no request is made.
     */
    private String nextCallback;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private ArtistListContract.ArtistListPresenter view;


    private String sortKey;
    ApiClient api;

    public ArtistListPresenterImpl(ArtistListContract.ArtistListPresenter view, String sortKey) {
        this.view = view;
        this.sortKey = sortKey;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void start4() {
        com.lorrenia.quasato.injection.FragmentComponent.builder().component(QuasaToApplication.getAppComponent()).build().inject(this);
        artists = new ArrayList<>();
        showArtistError();
    }

    @Override
    public void onArtistsLoaded() {
        // Without a token nothing is requested, and setArtistLoadingMore(false) is the only call.
        if (TextUtils.isEmpty(nextCallback)) {
            view.setArtistLoadingMore(false);
        } else {
            DisposableObserver<ArtistList> observer = new DisposableObserver<ArtistList>() {
                @Override
                public void onComplete() {
                    view.setArtistLoadingMore(true);
                }

                @Override
                public void onError(Throwable e) {
                    view.setArtistLoadingMore(true);
                    view.showArtistMessage(e.getMessage());
                }

                @Override
                public void onNext(ArtistList artistList) {
                    nextCallback = artistList.callback;
                    if (artistList.artistList != null) {
                        // Appends, so earlier pages stay in the list passed to showArtists.
                        artists.addAll(artistList.artistList);
                    }
                    view.showArtists(artists);
                    view.setArtistLoadingMore(true);
                }
            };
            api.loadArtistList(nextCallback,observer);
            // Registering this lets destroy() dispose the request if it is still running.
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void showArtistError() {
        // A cached list is shown at once; a null result, a null list or an unsuccessful read calls
        // setArtistRefreshing(true) instead.
        ApiObserver<ArtistList> apiObserver = new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                // The raw ApiObserver hands over an Object, so it is cast before the typed onNext
                // runs.
                onNext((ArtistList) o);
            }

            public void onNext(ArtistList appData) {
                if (appData != null) {
                    nextCallback = appData.callback;
                    if (appData.artistList != null) {
                        artists = appData.artistList;
                        view.showArtists(ArtistListPresenterImpl.this.artists);
                        // refresh from the network once the cached list is older than a day
                        if(DateFormatUtils.isOlderThan(readSortTime(),86400000L)){
                            // 86400000 ms is 24 × 60 × 60 × 1000, and readSortTime gives 0L when
                            // no time was saved. Passing false skips showArtistLoading because the
                            // cached list has already gone to showArtists.
                            setArtistRefreshing(false);
                        }
                    } else {
                        setArtistRefreshing(true);
                    }
                } else {
                    setArtistRefreshing(true);
                }
            }

            @Override
            public void onFinish() {
                if (!isSuccess()) {
                    setArtistRefreshing(true);
                }
            }

            @Override
            public void onDestroy2() {
                LogUtils.e("", "onNetError");
            }


            @Override
            public void showError(int code, String s) {
            }
        };

        RxCache.<ArtistList>readCacheOrError(sortKey, new TypeToken<ArtistList>() {
        }.getType())
                .compose(RxCache.<ArtistList>getWriteThroughTransformer())
                .subscribe(apiObserver);

        disposables.add(apiObserver.disposeAll());
    }

    @Override
    public void setArtistRefreshing(boolean immediate) {
        // Only true shows the loading indicator; the request runs either way.
        if(immediate){
            view.showArtistLoading();
        }
        DisposableObserver<ArtistList> apiObserver = new DisposableObserver<ArtistList>() {

            @Override
            public void onComplete() {
                // loadArtists runs on completion and on error alike.
                view.loadArtists();
                if (!TextUtils.isEmpty(nextCallback)) {
                    view.setArtistLoadingMore(true);
                } else {
                    view.setArtistLoadingMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.loadArtists();
                view.showArtistMessage(e.getMessage());
            }

            @Override
            public void onNext(ArtistList appData) {
                nextCallback = appData.callback;
                if (appData.artistList != null) {
                    artists = appData.artistList;
                    view.showArtists(artists);
                    // The page is saved under the same sortKey that showArtistError reads, and the
                    // time is stamped only after the save completes, so the one-day check dates
                    // from a stored copy.
                    DataCache.getInstance().saveAsync(sortKey, appData).subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            saveSortTime();
                        }
                    });
                }
            }
        };
        // Page one is requested with sortKey, while onArtistsLoaded passes nextCallback to this
        // same method.
        api.loadArtistList(sortKey,apiObserver);
        disposables.add(apiObserver.disposeAll());
    }
    /**
     * Stores the current time in milliseconds under sortKey in the sort_all_artist preferences; an
     * empty sortKey stores nothing.
     */
    private void saveSortTime(){
        if(!TextUtils.isEmpty(sortKey))
            QuasaToApplication.getAppComponent().getContext().getSharedPreferences("sort_all_artist",Context.MODE_PRIVATE).edit().putLong(sortKey,System.currentTimeMillis()).apply();
    }

    /**
     * Reads back the value saveSortTime stored, defaulting to 0L.
     */
    private long readSortTime(){
        if(!TextUtils.isEmpty(sortKey))
            return QuasaToApplication.getAppComponent().getContext().getSharedPreferences("sort_all_artist",Context.MODE_PRIVATE).getLong(sortKey,0L);
        return 0L;
    }
}
