/*
 * Declares the search screen's contract: queries and retries go to the callback, while the view
 * shows results, recommendations, history, loading, empty and error states.
 */
package com.lorrenia.quasato.general.collab;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

public interface SearchContract {
    interface SearchCallback extends PresenterOwner {
        void onQuery(String q);

        void onRetry();
    }

    /**
     * SearchResult is a type parameter, not a class, so each view chooses its own result type.
     */
    interface SearchView<SearchResult> extends PresenterHolder<SearchCallback> {

        void hideLoading();

        /**
         * appendResults appends while showResults swaps content.
         */
        void appendResults(SearchResult result);

        void showResults(SearchResult result);

        void showMessage(String msg);

        void setRefreshing(boolean b);

        void showEmpty();

        default void showHistoryResult(SearchResult result) {
        }

        void showError();

        void showLoading();

        void showRecommend(SearchResult result);
    }
}
