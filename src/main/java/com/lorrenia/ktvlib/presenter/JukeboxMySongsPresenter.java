/*
 * Presenter that pages the current user's own karaoke songs into a list view. start4 builds the
 * song list and calls onRetry, which loads the first page for the logged-in user and replaces the
 * list. onRefresh fetches each following page through the continuation token kept from the
 * previous reply and appends it. Requests pass through the RxCache write-through transformer, and
 * their disposables are collected so destroy() can cancel them.
 */
package com.lorrenia.ktvlib.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class JukeboxMySongsPresenter implements ListContract.ListCallback {
    private ListContract.ListView<SongList.Song> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Holds every page loaded so far; it stays null until start4 runs, and the handlers below
     * dereference it.
     */
    private List<SongList.Song> songs;
    /**
     * Set from each reply's callback field; onRefresh stops requesting once it is null or empty.
     */
    private String nextPageCallback;

    public JukeboxMySongsPresenter(ListContract.ListView<SongList.Song> view) {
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
        // Cancels pending requests while keeping the CompositeDisposable reusable.
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        // Without a token there is nothing more to load, so only the indicator is reset.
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
                    // New items go after the existing ones, so the view always receives the whole
                    // list from the first page on.
                    songs.addAll(songList.song_list);
                    view.showPage(songs);
                    if (!TextUtils.isEmpty(nextPageCallback)){
                        view.setRefreshing(true);
                    }else{
                        view.setRefreshing(false);
                    }
                }
            };
            // The stored token alone selects the page; the user id is not sent again here.
            ApiServiceHolder.INSTANCE.getApi4().SongMore(nextPageCallback).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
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
                if (!TextUtils.isEmpty(nextPageCallback)) {
                    view.setRefreshing(true);
                } else {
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
                LogUtils.warn("JukeboxMySongsPresenter", "mNextPageCallback:" + nextPageCallback);
                // Replacing the contents keeps a repeated onRetry from showing the same songs
                // twice.
                songs.clear();
                songs.addAll(songList.song_list);
                view.showPage(songs);
            }
        };

        // A missing user id becomes an empty string, so the request is still sent when nobody is
        // logged in.
        String userId = UserManager.INSTANCE.getCurrentUserId();
        ApiServiceHolder.INSTANCE.getApi4().myKtvSongs(TextUtils.isEmpty(userId) ? "" : userId)
                .compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        disposables.add(observer.disposeAll());
    }
}
