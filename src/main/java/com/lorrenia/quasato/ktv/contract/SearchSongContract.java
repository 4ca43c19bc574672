/*
 * Declares the pairing of a song search view with its presenter: the view shows recommendations,
 * results, suggestions, empty, network error, loading and per-song add states, and the presenter
 * searches, pages further and toggles a song in a room.
 */
package com.lorrenia.quasato.ktv.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

public interface SearchSongContract {
    interface ResultView<SearchResult> extends PresenterHolder<Presenter> {
        void showRecommendSongs(SearchResult result);

        void showSearchResults(SearchResult result);

        void showSearchSuggest(String words);

        void showEmptyResult();

        void showNetworkError();

        void showLoading();

        void hideLoading();

        void finishLoadMore(boolean hasMore);

        /**
         * Marks the song with this id as added or not added, according to add.
         */
        void updateSearchStatus(String id, boolean add);
    }

    interface Presenter extends PresenterOwner {
        void search(String key);

        void loadMore();

        /**
         * The fragment passes the song's current added flag as add, together with the room id.
         */
        void toggleSong(boolean add, long roomId, String songId);
    }
}
