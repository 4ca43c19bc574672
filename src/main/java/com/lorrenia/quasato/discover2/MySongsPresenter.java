/*
 * Shows the current user's songs, going through RxCache for both the first page and each further
 * page. onRetry asks the API for the user's list with a cache key built from the user id, and
 * onRefresh fetches the next page by the callback token from the last response, caching it under a
 * key built from that token and the user. Both pipelines pass through SongListTransformer before
 * the observer sees the data. start4 runs the component injection and creates songs before the
 * first load, and destroy disposes pending requests.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.rx.SongListTransformer;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.injection.FragmentComponent;
import com.lorrenia.quasato.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MySongsPresenter implements ListContract.ListCallback {
    private List<SongList.Song> songs;
    private ListContract.ListView2<SongList.Song> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Next-page token from the latest response; when it is empty, onRefresh makes no request.
     */
    private String nextCallback;
    ApiClient api;
    AppPreferences prefs;

    public MySongsPresenter(ListContract.ListView2<SongList.Song> view) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        FragmentComponent.builder().component(QuasaToApplication.getAppComponent()).build().inject(this);
        songs = new ArrayList<>();
        onRetry();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(nextCallback)) {
            view.setRefreshing5(false);
        } else {
            DisposableObserver<SongList> disposableObserver = new DisposableObserver<SongList>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    view.setRefreshing5(false);
                }

                @Override
                public void onNext(SongList page) {
                    nextCallback = page.callback;
                    // Appends to the existing list, so earlier pages stay shown.
                    songs.addAll(page.song_list);
                    view.showPage(songs);
                    // setRefreshing5 receives whether another page token came back.
                    if (!TextUtils.isEmpty(nextCallback)) {
                        view.setRefreshing5(true);
                    } else {
                        view.setRefreshing5(false);
                    }
                }
            };
            String loadMoreUrl = null;
            try {
                // The encoded token becomes part of the cache key: for example, a token "a b"
                // encodes to "a+b", and the key becomes "a+b_" followed by the user id.
                loadMoreUrl = URLEncoder.encode(nextCallback, "UTF-8");
            }catch (UnsupportedEncodingException ex){
                loadMoreUrl = String.valueOf(nextCallback.hashCode());
            }

            // SongMore gets the raw token while the cache key uses the encoded one; the
            // connectivity flag passed to cacheWithPolicy is read once, when the chain is built.
            api.getApiService().SongMore(nextCallback)
                    .compose(RxCache.getWriteThroughTransformer())
                    .compose(RxCache.cacheWithPolicy(loadMoreUrl + "_"+UserManager.instance.getCurrentUserId(), new TypeToken<SongList>(){}.getType(),NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())))
                    .compose(SongListTransformer.songListTransformer)
                    .subscribe(disposableObserver);

            disposables.add(disposableObserver.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        view.hideLoading();
        DisposableObserver<SongList> disposableObserver = new DisposableObserver<SongList>() {
            @Override
            public void onComplete() {
                view.showEmpty();
                if (!TextUtils.isEmpty(nextCallback)) {
                    view.setRefreshing5(true);
                } else {
                    view.setRefreshing5(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only show a message; showEmpty and the refresh state are left untouched.
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(SongList page) {
                nextCallback = page.callback;
                // Clears and refills instead of reassigning, so songs keeps the same list instance
                // across retries.
                songs.clear();
                songs.addAll(page.song_list);
                view.showPage(songs);
                view.showEmpty();
            }
        };

        // The cache key is "my_song_" plus the current user id, so each user's first page is
        // cached separately.
        api.getApiService().mySongs2(UserManager.instance.getCurrentUserId())
                .compose(RxCache.<SongList>getWriteThroughTransformer())
                .compose(RxCache.loadCacheOrNetworkTransformer("my_song_"+UserManager.instance.getCurrentUserId(), new TypeToken<SongList>(){}.getType()))
                .compose(SongListTransformer.songListTransformer)
                .subscribe(disposableObserver);

        disposables.add(disposableObserver.disposeAll());
    }
}
