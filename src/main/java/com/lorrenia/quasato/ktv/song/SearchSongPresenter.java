/*
 * Searches songs by keyword and manages which of them are in a room. search fetches page 1,
 * loadMore fetches the following pages and appends them, and toggleSong adds or removes one song
 * for a room id. Every response passes through markSongs, which stamps each song with its page,
 * its index in that response and, when its id is in addedIds, an added state. The page counter,
 * the accumulated songs list and addedIds are shared by these calls, and loadMore appends to the
 * list that a successful search sets. All subscriptions join one CompositeDisposable that destroy
 * clears.
 */
package com.lorrenia.quasato.ktv.song;

import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchSongsBean;
import com.lorrenia.quasato.ktv.contract.SearchSongContract;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class SearchSongPresenter implements SearchSongContract.Presenter {
    private static final String TAG = SearchSongPresenter.class.getSimpleName();
    private SearchSongContract.ResultView<List<SearchSong>> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Subscription of the latest loadMore request, kept so a new search can drop it.
     */
    private io.reactivex.disposables.Disposable loadMoreDisposable;
    private String keyword;
    /**
     * Last page requested: loadMore raises it before the request and lowers it on failure, and
     * search resets it to 1.
     */
    private int page = 1;
    /**
     * Stays null until a search succeeds; search replaces it with the response list and loadMore
     * appends to it.
     */
    private List<SearchSong> songs;
    /**
     * A non-null list from the caller is kept as the same object, so toggleSong's adds and removes
     * change the caller's list too.
     */
    private List<String> addedIds;

    public SearchSongPresenter(SearchSongContract.ResultView<List<SearchSong>> view, List<String> addedIds) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.addedIds = addedIds == null ? new ArrayList<>() : addedIds;
    }

    @Override
    public void start4() {
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        view.showLoading();
        ApiObserver<SearchSongsBean> observer = new ApiObserver<SearchSongsBean>() {
            @Override
            public void onSuccess(SearchSongsBean data) {
                // markSongs only sets fields, so marking again gives the same result unless page
                // or addedIds changed since the map step.
                markSongs(data, page);
                if (data.hasSuggest()) view.showSearchSuggest(data.suggest.get(0));
                // Recommended songs take precedence: when present they become the result list even
                // if data.songs has entries, and no search event is logged.
                if (data.hasRecSongs()) {
                    songs = data.recSongs;
                    view.showRecommendSongs(songs);
                } else {
                    songs = data.songs;
                    view.showSearchResults(songs);
                    Map<String, Object> values = new HashMap<>();
                    values.put("keyword", SearchSongPresenter.this.keyword);
                    EventLogger.getInstance().log("search_result", "show_search_result_song_success", null, values);
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void showError(int errorCode, String message) {
                view.showEmptyResult();
            }

            @Override
            public void onNetError() {
                view.showNetworkError();
            }
        };
        // A new search always restarts from page 1, whatever page the last search reached.
        // A page still loading is dropped; disposed, it never reaches onFinish, so its footer is
        // finished here or load-more would stay blocked.
        if (loadMoreDisposable != null) {
            // CompositeDisposable.remove also disposes the subscription, so a late page response
            // cannot append to the new search's list.
            disposables.remove(loadMoreDisposable);
            view.finishLoadMore(true);
        }
        page = 1;
        LogUtils.warn(TAG, "robin-->ktvSearchSongs");
        QuasaToApplication.getAppComponent().getApiService().getApiService().ktvSearchSongs(keyword, page, 0).map(new Function<SearchSongsBean, SearchSongsBean>() {
            @Override
            public SearchSongsBean apply(SearchSongsBean songsBean) throws Exception {
                // Reads the page field when the response arrives, not the value the request was
                // built with.
                markSongs(songsBean, page);
                return songsBean;
            }
        }).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    @Override
    public void loadMore() {
        ApiObserver<SearchSongsBean> observer = new ApiObserver<SearchSongsBean>() {
            @Override
            public void onSuccess(SearchSongsBean data) {
                // The latest page's kind picks the view method that shows the whole accumulated
                // list.
                if (data.hasRecSongs()) {
                    songs.addAll(data.recSongs);
                    view.showRecommendSongs(songs);
                } else {
                    songs.addAll(data.songs);
                    view.showSearchResults(songs);
                }
            }

            @Override
            public void onFinish() {
                view.finishLoadMore(true);
            }

            @Override
            public void showError(int errorCode, String message) {
                // Undoes loadMore's increment so the next call asks for the same page: page 3
                // fails, page falls back to 2, and the retry requests 3 again.
                page--;
            }

            @Override
            public void onNetError() {
                page--;
            }
        };
        // Raised before the request, so both the request and the map step use the new page; after
        // a search, the first loadMore asks for page 2.
        page++;
        LogUtils.warn(TAG, "robin-->ktvSearchSongs-loadMore");
        QuasaToApplication.getAppComponent().getApiService().getApiService().ktvSearchSongs(keyword, page, 0).map(new Function<SearchSongsBean, SearchSongsBean>() {
            @Override
            public SearchSongsBean apply(SearchSongsBean songsBean) throws Exception {
                markSongs(songsBean, page);
                return songsBean;
            }
        }).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        // Only the newest load-more subscription is tracked; an earlier one still running stays in
        // the composite and can still append.
        loadMoreDisposable = observer.getDisposable();
        disposables.add(loadMoreDisposable);
    }

    @Override
    public void toggleSong(boolean inChoices, long roomId, final String songId) {
        // Empty ids are ignored before any request is sent.
        if (TextUtils.isEmpty(songId)) return;
        ApiObserver<Response<Void>> observer = new ApiObserver<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> objectq) {
                // The shown state flips only after the server accepts the change: a song that was
                // among the choices is shown as not added, and the reverse.
                view.updateSearchStatus(songId, !inChoices);
                if (inChoices) {
                    try {
                        // List.remove drops only the first equal entry.
                        addedIds.remove(songId);
                    } catch (Exception e) {
                    }
                } else {
                    if (!TextUtils.isEmpty(songId)) {
                        addedIds.add(songId);
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNetError() {

            }

            @Override
            public void showError(int errorCode, String message) {

            }
        };
        // A song not yet among the choices is added, otherwise deleted; both requests send a
        // one-element id list with the room id.
        if (!inChoices) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(songId);
            QuasaToApplication.getAppComponent().getApiService().getApiService().addRoomSongs(new RoomEditSongBean(roomId, ids)).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        } else {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(songId);
            QuasaToApplication.getAppComponent().getApiService().getApiService().deleteRoomSongs(new RoomEditSongBean(roomId, ids)).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        }
        disposables.add(observer.getDisposable());
    }

    /** 添加状态信息 */
    private void markSongs(SearchSongsBean data, int page) {
        // When recommended songs exist, only they are marked and data.songs is left unchanged.
        if (data.hasRecSongs()) {
            List<SearchSong> songs = data.recSongs;
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = songs.get(i);
                song.setPage(page);
                // pos is the index within this response, not within the accumulated list: a second
                // page of 20 songs gets pos 0 to 19 again and is told apart by page.
                song.setPos(i);
                song.setRecommend(true);
                // Scans addedIds for each song; a song whose id is not found keeps whatever added
                // flags it already had.
                for (String id : addedIds) {
                    if (song.id.equals(id)) {
                        song.setAdded(true);
                        song.setAddState(2);
                        break;
                    }
                }
            }
        } else {
            List<SearchSong> songs = data.songs;
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                SearchSong song = songs.get(i);
                song.setPage(page);
                song.setPos(i);
                for (String id : addedIds) {
                    if (song.id.equals(id)) {
                        song.setAdded(true);
                        song.setAddState(2);
                        break;
                    }
                }
            }
        }
    }

}
